/*
 * Shows a sort-options popup next to an anchor view and turns the user's choice into a stored
 * setting plus a sort request. showSortMenu inflates the popup, places it with showPopup, shows
 * only the options group for the given tab tag ("SONG", "ALBUM", "ARTIST" or "PLAYLIST"), and
 * restores the checked state from AppSettings. It does this through loadCheckedStates,
 * loadAscendingByTab and restoreCheckedStates, which must run in that order. Each option's click
 * handler writes its choice to AppSettings, asks SortRequester to re-sort, and dismisses the
 * popup. The popup, the widget references and the flags are instance fields, so each new call to
 * showSortMenu replaces what the previous one set up.
 */
package com.bellarel.bestplayermusic.command;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.sorttype.AlbumSort;
import com.bellarel.bestplayermusic.object.playeritem.sorttype.ArtistSort;
import com.bellarel.bestplayermusic.object.playeritem.sorttype.PlaylistSort;
import com.bellarel.bestplayermusic.object.playeritem.sorttype.SongSort;

public class SortMenu {
    /**
     * The popup currently on screen, or null before the first showSortMenu; handlers dismiss it
     * through this field, so it always refers to the newest popup.
     */
    private PopupWindow popupWindow;
    /**
     * Ascending flag for the tab the menu was last opened on; loadAscendingByTab overwrites it
     * only for the four known tags, so an unknown tag keeps the previous value.
     */
    private boolean ascending = false;

    /**
     * Checked-state cache for each option, filled by loadCheckedStates from the stored sort of
     * each group and copied onto the buttons by restoreCheckedStates; within a group at most one
     * flag is true because each compares against a single stored value.
     */
    private boolean checkedSongName = false;
    private boolean checkedSongArtist = false;
    private boolean checkedSongAlbum = false;
    private boolean checkedSongDuration = false;
    private boolean checkedSongDateModified = false;

    private boolean checkedAlbumName = false;
    private boolean checkedAlbumNoOfTracks = false;

    private boolean checkedArtistName = false;
    private boolean checkedArtistNoOfAlbums = false;
    private boolean checkedArtistNoOfTracks = false;

    private boolean checkedPlaylistName = false;
    private boolean checkedPlaylistDateAdded = false;
    private boolean checkedPlaylistDateModified = false;

    /**
     * One container per tab; updateTabLayouts shows one and hides the rest.
     */
    private LinearLayout layoutSong;
    private LinearLayout layoutArtists;
    private LinearLayout layoutPlaylist;
    private LinearLayout layoutAlbum;
    private RadioButton radioSongTitle;
    private RadioButton radioSongAlbum;
    private RadioButton radioSongArtist;
    private RadioButton radioSongDuration;
    private RadioButton radioSongDateModified;
    private RadioButton radioAlbumName;
    private RadioButton radioAlbumNoOfTracks;
    private RadioButton radioArtistName;
    private RadioButton radioArtistNoOfAlbums;
    private RadioButton radioArtistNoOfTracks;
    private RadioButton radioPlaylistName;
    private RadioButton radioPlaylistDateAdded;
    private RadioButton radioPlaylistDateModified;
    /**
     * Must be an Activity, because showPopup casts it to Activity to read the display metrics; any
     * other Context throws ClassCastException there.
     */
    private Context context;
    /**
     * Created once per SortMenu from the same context and shared by every popup this instance
     * shows.
     */
    private SortRequester sortHandler;

    public SortMenu(Context context) {
        this.context = context;
        sortHandler = new SortRequester(context);
    }

    /**
     * Shows the popup as a wrap-content window that closes on an outside touch, above or below the
     * anchor depending on the room above it. The transparent background drawable lets the
     * outside-touch setting take effect without drawing a visible frame.
     */
    private void showPopup(View anchor, View popup) {
        popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Only one of these two arrows is shown, chosen by the placement below, so the arrow
        // points back at the anchor.
        ImageView upArrow = (ImageView) popup.findViewById(R.id.bestplayer_pw_song_arrow_up);
        ImageView downArrow = (ImageView) popup.findViewById(R.id.bestplayer_pw_song_arrow_down);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Estimated popup height, taken as four single-item rows rather than measured, because the
        // popup has not been laid out yet at this point.
        int popupHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int arrowHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        // Not enough room above the anchor: show the popup below it with the arrow pointing up
        if (anchorRect.top <  popupHeight + anchor.getHeight()) {
            downArrow.setVisibility(View.GONE);
            upArrow.setVisibility(View.VISIBLE);
            // Below the anchor, measured from the top-right of the screen: the x offset is half
            // the anchor width, and y is the anchor bottom minus the arrow height, so the arrow
            // overlaps the anchor's lower edge.
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, anchor.getWidth() / 2, anchorRect.bottom - arrowHeight);
        } else {
            downArrow.setVisibility(View.VISIBLE);
            upArrow.setVisibility(View.GONE);
            // Above the anchor, the y offset is measured up from the screen bottom. For example,
            // with heightPixels 1920, anchor top 1000 and arrow 20, the offset is 920 - 20 = 900,
            // so the popup's bottom edge lands at 1020, which is 20 px below the anchor top, and
            // the down arrow overlaps the anchor.
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, anchor.getWidth() / 2, (displayMetrics.heightPixels - anchorRect.top) - arrowHeight);
        }
    }

    /**
     * Opens the sort menu for fragmentTag and wires every option. The tag is compared with equals,
     * so it must not be null. Any popup already open is dismissed first, so at most one menu from
     * this instance is showing.
     */
    public void showSortMenu(View anchor, final String fragmentTag) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View popup = LayoutInflater.from(context).inflate(R.layout.ctx_menu_sort, null);
        // The popup is shown before its views are looked up. The lookups and state restore below
        // act on the same inflated view, so they take effect on the visible window.
        showPopup(anchor, popup);
        layoutSong = (LinearLayout) popup.findViewById(R.id.bestplayer_ll_layout_menu_song);
        layoutAlbum = (LinearLayout) popup.findViewById(R.id.bestplayer_ll_layout_menu_album);
        layoutArtists = (LinearLayout) popup.findViewById(R.id.bestplayer_ll_layout_menu_artists);
        layoutPlaylist = (LinearLayout) popup.findViewById(R.id.bestplayer_ll_layout_menu_playlist);

        radioSongTitle = (RadioButton) popup.findViewById(R.id.bestplayer_rb_sort_title);
        radioSongAlbum = (RadioButton) popup.findViewById(R.id.bestplayer_rb_sort_album);
        radioSongArtist = (RadioButton) popup.findViewById(R.id.bestplayer_rb_sort_artists);
        radioSongDuration = (RadioButton) popup.findViewById(R.id.bestplayer_rb_sort_duration);

        radioAlbumName = (RadioButton) popup.findViewById(R.id.bestplayer_rb_sort_album_albums);
        radioAlbumNoOfTracks = (RadioButton) popup.findViewById(R.id.bestplayer_rb_sort_no_tracks_albums);

        radioArtistName = (RadioButton) popup.findViewById(R.id.bestplayer_rb_sort_artist_artists);
        radioArtistNoOfAlbums = (RadioButton) popup.findViewById(R.id.bestplayer_rb_no_of_album_artist);
        radioArtistNoOfTracks = (RadioButton) popup.findViewById(R.id.bestplayer_rb_no_of_tracks_artist);

        radioPlaylistName = (RadioButton) popup.findViewById(R.id.bestplayer_rb_sort_playlist);
        radioPlaylistDateAdded = (RadioButton) popup.findViewById(R.id.bestplayer_rb_sort_date_added);
        radioPlaylistDateModified = (RadioButton) popup.findViewById(R.id.bestplayer_rb_sort_date_modified);
        radioSongDateModified = (RadioButton) popup.findViewById(R.id.bestplayer_rb_sort_song_date_modified);

        final CheckBox checkBoxAscending = (CheckBox) popup.findViewById(R.id.bestplayer_chk_ascending);
        // Order matters here: the stored selections are read into the flags, the tab's ascending
        // value is loaded before the checkbox is set from it, and only then are the flags pushed
        // onto the buttons.
        updateTabLayouts(fragmentTag);
        loadCheckedStates();
        loadAscendingByTab(fragmentTag);
        checkBoxAscending.setChecked(ascending);
        restoreCheckedStates();
        // Each option handler checks its own button and unchecks every sibling in the same group
        // explicitly. It then stores the new sort type in AppSettings before asking sortHandler to
        // sort, and finally closes the popup.
        radioSongTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioSongTitle.setChecked(true);
                radioSongAlbum.setChecked(false);
                radioSongArtist.setChecked(false);
                radioSongDuration.setChecked(false);
                radioSongDateModified.setChecked(false);
                AppSettings.setSongSort(context, SongSort.NAME);
                sortHandler.sortSongsByName();
                popupWindow.dismiss();
            }
        });
        radioSongArtist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioSongTitle.setChecked(false);
                radioSongArtist.setChecked(true);
                radioSongAlbum.setChecked(false);
                radioSongDuration.setChecked(false);
                radioSongDateModified.setChecked(false);
                AppSettings.setSongSort(context, SongSort.ARTIST);
                sortHandler.sortSongsByArtist();
                popupWindow.dismiss();
            }
        });
        radioSongAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioSongTitle.setChecked(false);
                radioSongAlbum.setChecked(true);
                radioSongArtist.setChecked(false);
                radioSongDuration.setChecked(false);
                radioSongDateModified.setChecked(false);
                AppSettings.setSongSort(context, SongSort.ALBUM);
                sortHandler.sortSongsByAlbum();
                popupWindow.dismiss();
            }
        });

        radioSongDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioSongTitle.setChecked(false);
                radioSongAlbum.setChecked(false);
                radioSongArtist.setChecked(false);
                radioSongDuration.setChecked(true);
                radioSongDateModified.setChecked(false);
                AppSettings.setSongSort(context, SongSort.DURATION);
                sortHandler.sortSongsByDuration();
                popupWindow.dismiss();
            }
        });

        // Stores DATE_MODIFIED as the song sort.
        radioSongDateModified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioSongTitle.setChecked(false);
                radioSongAlbum.setChecked(false);
                radioSongArtist.setChecked(false);
                radioSongDuration.setChecked(false);
                radioSongDateModified.setChecked(true);
                AppSettings.setSongSort(context, SongSort.DATE_MODIFIED);
                sortHandler.sortSongsByDuration();
                popupWindow.dismiss();
            }
        });

        radioAlbumName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioAlbumName.setChecked(true);
                radioAlbumNoOfTracks.setChecked(false);
                AppSettings.setAlbumSort(context, AlbumSort.NAME);
                sortHandler.sortAlbumsByName();
                popupWindow.dismiss();
            }
        });

        radioAlbumNoOfTracks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioAlbumName.setChecked(false);
                radioAlbumNoOfTracks.setChecked(true);
                AppSettings.setAlbumSort(context, AlbumSort.NO_OF_TRACKS);
                sortHandler.sortAlbumsByTrackCount();
                popupWindow.dismiss();
            }
        });

        radioArtistName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioArtistName.setChecked(true);
                radioArtistNoOfAlbums.setChecked(false);
                radioArtistNoOfTracks.setChecked(false);
                AppSettings.setArtistSort(context, ArtistSort.NAME);
                sortHandler.sortArtistsByName();
                popupWindow.dismiss();
            }
        });

        radioArtistNoOfAlbums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioArtistName.setChecked(false);
                radioArtistNoOfAlbums.setChecked(true);
                radioArtistNoOfTracks.setChecked(false);
                AppSettings.setArtistSort(context, ArtistSort.NO_OF_ALBUMS);
                sortHandler.sortArtistsByAlbumCount();
                popupWindow.dismiss();
            }
        });

        radioArtistNoOfTracks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioArtistName.setChecked(false);
                radioArtistNoOfAlbums.setChecked(false);
                radioArtistNoOfTracks.setChecked(true);
                AppSettings.setArtistSort(context, ArtistSort.NO_OF_TRACKS);
                sortHandler.sortArtistsByTrackCount();
                popupWindow.dismiss();
            }
        });

        // The playlist options do not call a per-field sort method. After storing the new
        // PlaylistSort, each one requests a generic sort for the "PLAYLIST" tab.
        radioPlaylistName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioPlaylistName.setChecked(true);
                radioPlaylistDateAdded.setChecked(false);
                radioPlaylistDateModified.setChecked(false);
                AppSettings.setPlaylistSort(context, PlaylistSort.NAME);
                sortHandler.requestSortForFragment("PLAYLIST");
                popupWindow.dismiss();
            }
        });

        radioPlaylistDateAdded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioPlaylistName.setChecked(false);
                radioPlaylistDateAdded.setChecked(true);
                radioPlaylistDateModified.setChecked(false);
                AppSettings.setPlaylistSort(context, PlaylistSort.DATE_ADDED);
                sortHandler.requestSortForFragment("PLAYLIST");
                popupWindow.dismiss();
            }
        });

        radioPlaylistDateModified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioPlaylistName.setChecked(false);
                radioPlaylistDateAdded.setChecked(false);
                radioPlaylistDateModified.setChecked(true);
                AppSettings.setPlaylistSort(context, PlaylistSort.DATE_MODIFIED);
                sortHandler.requestSortForFragment("PLAYLIST");
                popupWindow.dismiss();
            }
        });

        // The checkbox toggles the field instead of reading its own state, then sets itself from
        // the field so the two stay in step. The value is saved under the tab's key before the
        // sort request, which covers whichever tab this menu was opened for.
        checkBoxAscending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ascending = !ascending;
                checkBoxAscending.setChecked(ascending);
                saveAscendingByTab(fragmentTag, ascending);
                sortHandler.requestSortForFragment(fragmentTag);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Writes the ascending flag to the setting of the matching tab; a tag outside the four known
     * values saves nothing, but the log line still runs.
     */
    private void saveAscendingByTab(String tag, boolean sortAscending){
        if (tag.equals("SONG")){
            AppSettings.setSongSortAscending(context, sortAscending);
        }
        Log.d("sortmenu", "fragmentTAg :: " + tag);
        if (tag.equals("ALBUM")){
            AppSettings.setAlbumSortAscending(context, sortAscending);
        }
        if (tag.equals("ARTIST")){
            AppSettings.setArtistSortAscending(context, sortAscending);
        }
        if (tag.equals("PLAYLIST")){
            AppSettings.setPlaylistSortAscending(context, sortAscending);
        }
    }

    /**
     * Reads the ascending setting for the tab into the field; for an unknown tag the field keeps
     * the value from the last menu or toggle.
     */
    private void loadAscendingByTab(String tag){
        Log.d("sortmenu", "checkSortAscendingByTab :: " + tag);
        if (tag.equals("SONG")){
            ascending = AppSettings.isSongSortAscending(context);
        }
        if (tag.equals("ALBUM")){
            ascending = AppSettings.isAlbumSortAscending(context);
        }
        if (tag.equals("ARTIST")){
            ascending = AppSettings.isArtistSortAscending(context);
        }
        if (tag.equals("PLAYLIST")){
            ascending = AppSettings.isPlaylistSortAscending(context);
        }
    }

    /**
     * Copies all thirteen cached flags onto their buttons, including those in hidden groups, so
     * switching tabs never leaves a stale check from an earlier popup. It relies on
     * loadCheckedStates having run first.
     */
    private void restoreCheckedStates() {
        radioSongTitle.setChecked(checkedSongName);
        radioSongAlbum.setChecked(checkedSongAlbum);
        radioSongArtist.setChecked(checkedSongArtist);
        radioSongDuration.setChecked(checkedSongDuration);
        radioSongDateModified.setChecked(checkedSongDateModified);
        radioAlbumName.setChecked(checkedAlbumName);
        radioAlbumNoOfTracks.setChecked(checkedAlbumNoOfTracks);
        radioArtistName.setChecked(checkedArtistName);
        radioArtistNoOfAlbums.setChecked(checkedArtistNoOfAlbums);
        radioArtistNoOfTracks.setChecked(checkedArtistNoOfTracks);
        radioPlaylistName.setChecked(checkedPlaylistName);
        radioPlaylistDateAdded.setChecked(checkedPlaylistDateAdded);
        radioPlaylistDateModified.setChecked(checkedPlaylistDateModified);

    }

    /**
     * Exactly one of the four groups is made visible for a known tag. For any other tag, none of
     * the branches match and the layouts keep the visibility they were inflated with.
     */
    private void updateTabLayouts (String tab){
        if (tab.equals("SONG")){
            layoutSong.setVisibility(View.VISIBLE);
            layoutPlaylist.setVisibility(View.GONE);
            layoutArtists.setVisibility(View.GONE);
            layoutAlbum.setVisibility(View.GONE);
        }
        if (tab.equals("ALBUM")){
            layoutSong.setVisibility(View.GONE);
            layoutAlbum.setVisibility(View.VISIBLE);
            layoutArtists.setVisibility(View.GONE);
            layoutPlaylist.setVisibility(View.GONE);
        }
        if (tab.equals("ARTIST")){
            layoutSong.setVisibility(View.GONE);
            layoutPlaylist.setVisibility(View.GONE);
            layoutArtists.setVisibility(View.VISIBLE);
            layoutAlbum.setVisibility(View.GONE);
        }
        if (tab.equals("PLAYLIST")){
            layoutSong.setVisibility(View.GONE);
            layoutPlaylist.setVisibility(View.VISIBLE);
            layoutArtists.setVisibility(View.GONE);
            layoutAlbum.setVisibility(View.GONE);
        }
    }

    /**
     * Each group's flags come from comparing its stored sort against every constant of that group.
     * For example, a stored ArtistSort.NO_OF_TRACKS gives checkedArtistNoOfTracks true and the
     * other two artist flags false. The getter is called once per comparison, not cached.
     */
    private void loadCheckedStates() {
        checkedSongName = AppSettings.getSongSort(context).equals(SongSort.NAME);
        checkedSongAlbum = AppSettings.getSongSort(context).equals(SongSort.ALBUM);
        checkedSongArtist = AppSettings.getSongSort(context).equals(SongSort.ARTIST);
        checkedSongDuration = AppSettings.getSongSort(context).equals(SongSort.DURATION);
        checkedSongDateModified = AppSettings.getSongSort(context).equals(SongSort.DATE_MODIFIED);

        checkedAlbumName = AppSettings.getAlbumSort(context).equals(AlbumSort.NAME);
        checkedAlbumNoOfTracks = AppSettings.getAlbumSort(context).equals(AlbumSort.NO_OF_TRACKS);

        checkedArtistName = AppSettings.getArtistSort(context).equals(ArtistSort.NAME);
        checkedArtistNoOfAlbums = AppSettings.getArtistSort(context).equals(ArtistSort.NO_OF_ALBUMS);
        checkedArtistNoOfTracks = AppSettings.getArtistSort(context).equals(ArtistSort.NO_OF_TRACKS);

        checkedPlaylistName = AppSettings.getPlaylistSort(context).equals(PlaylistSort.NAME);
        checkedPlaylistDateAdded = AppSettings.getPlaylistSort(context).equals(PlaylistSort.DATE_ADDED);
        checkedPlaylistDateModified = AppSettings.getPlaylistSort(context).equals(PlaylistSort.DATE_MODIFIED);
    }


}
