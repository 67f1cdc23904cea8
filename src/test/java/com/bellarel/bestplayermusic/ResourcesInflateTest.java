/*
 * Builds the app's screens, fragments, dialogs, popup menus, adapter rows and widget layouts in
 * one test, using data from a started app and its database. Each piece runs through check(), which
 * catches anything thrown and appends a line to faults instead of stopping. A single run therefore
 * reports every breakage at once in the final assertion. The song played at the start gives
 * Host.service a current song for the player screen and the widget updates. Widget views are
 * inflated from the RemoteViews their provider produced, and every view id those RemoteViews act
 * on must exist in that inflated view.
 */
package com.bellarel.bestplayermusic;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.bellarel.bestplayermusic.command.ContextMenu;
import com.bellarel.bestplayermusic.command.SortMenu;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.playeritem.Album;
import com.bellarel.bestplayermusic.object.playeritem.Artist;
import com.bellarel.bestplayermusic.object.playeritem.FileInfo;
import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.object.playeritem.sorttype.PlaylistSort;
import com.bellarel.bestplayermusic.player.album.AlbumAdapter;
import com.bellarel.bestplayermusic.player.album.AlbumDetailsFragment;
import com.bellarel.bestplayermusic.player.artist.ArtistAdapter;
import com.bellarel.bestplayermusic.player.artist.ArtistDetailsFragment;
import com.bellarel.bestplayermusic.player.blacklist.BlacklistSongActivity;
import com.bellarel.bestplayermusic.player.blacklist.FolderSelectAdapter;
import com.bellarel.bestplayermusic.player.blacklist.SongsIncludeExclueFragment;
import com.bellarel.bestplayermusic.player.config.ChooseTimeToHideSongDialog;
import com.bellarel.bestplayermusic.player.config.ScanShortSongActivity;
import com.bellarel.bestplayermusic.player.config.SmartShareDialog;
import com.bellarel.bestplayermusic.player.cutmusic.AfterSaveActionDialog;
import com.bellarel.bestplayermusic.player.cutmusic.ContactListActivity;
import com.bellarel.bestplayermusic.player.cutmusic.CutSongActivity;
import com.bellarel.bestplayermusic.player.cutmusic.FileSaveDialog;
import com.bellarel.bestplayermusic.player.edittag.DialogEditTagSong;
import com.bellarel.bestplayermusic.player.folder.AudioFragment;
import com.bellarel.bestplayermusic.player.folder.FileMemoryAdapter;
import com.bellarel.bestplayermusic.player.folder.FolderAdapter;
import com.bellarel.bestplayermusic.player.folder.FolderDetailsFragment;
import com.bellarel.bestplayermusic.player.listsong.PlaylistAdapter;
import com.bellarel.bestplayermusic.player.listsong.PlaylistDetailsFragment;
import com.bellarel.bestplayermusic.player.listsong.add2list.AddSong2PlaylistActivity;
import com.bellarel.bestplayermusic.player.listsong.add2list.AddSongFromPlaylistActivity;
import com.bellarel.bestplayermusic.player.listsong.add2list.SongSelectAdapter;
import com.bellarel.bestplayermusic.player.listsong.add2list.SongToPlaylistAdapter;
import com.bellarel.bestplayermusic.player.myview.IntroPageFragment;
import com.bellarel.bestplayermusic.player.myview.IntroView;
import com.bellarel.bestplayermusic.player.onlock.PlayerOnLockScreenView;
import com.bellarel.bestplayermusic.player.song.SongAdapter;
import com.bellarel.bestplayermusic.player.start.DialogExitFragment;
import com.bellarel.bestplayermusic.player.start.StartActivity;
import com.bellarel.bestplayermusic.player.theme.SelectThemeActivity;
import com.bellarel.bestplayermusic.player.theme.ThemeAdapter;
import com.bellarel.bestplayermusic.player.theme.ThemeColorAdapter;
import com.bellarel.bestplayermusic.player.theme.ThemeManager;
import com.bellarel.bestplayermusic.player.ui.CropWallpaperActivity;
import com.bellarel.bestplayermusic.player.ui.CustomWallpaperAdapter;
import com.bellarel.bestplayermusic.player.ui.PlayerDetailActivity;
import com.bellarel.bestplayermusic.player.ui.PlayingAdapter;
import com.bellarel.bestplayermusic.player.ui.PresetWallpaperAdapter;
import com.bellarel.bestplayermusic.player.ui.SetWallpaperActivity;
import com.bellarel.bestplayermusic.player.wallpaper.SetBackgroundPlayerFragment;
import com.bellarel.bestplayermusic.player.wallpaper.WallpaperItem;
import com.bellarel.bestplayermusic.service.widget.AbstractWidgetProvider;
import com.bellarel.bestplayermusic.service.widget.DlgBlur4x1CardActivity;
import com.bellarel.bestplayermusic.service.widget.DlgBlur4x1ClassicActivity;
import com.bellarel.bestplayermusic.service.widget.DlgBlur4x2Activity;
import com.bellarel.bestplayermusic.service.widget.DlgBlur4x5Activity;
import com.bellarel.bestplayermusic.service.widget.DlgBlur5x1Activity;
import com.bellarel.bestplayermusic.service.widget.DlgBlur5x2Activity;
import com.bellarel.bestplayermusic.service.widget.DlgBlur5x5Activity;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x1Card;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x1Classic;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x2;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x5;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate5x1;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate5x2;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate5x5;
import com.theartofdev.edmodo.cropper.CropImage;

import host.ContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import static com.bellarel.bestplayermusic.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every screen, dialog, popup, list row and widget layout inflated through its own class, with the
 * views the class binds (ButterKnife throws for a missing one; a cast for a wrong class; a widget's
 * RemoteViews actions must each find their view).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ResourcesInflateTest {

    /**
     * Holds one line per failed step, in run order; the test fails only at the end, with all lines
     * joined.
     */
    private final List<String> faults = new ArrayList<>();
    /**
     * Resource entry names of the widget layouts checked, across all providers; being a set, a
     * layout reached by two providers or two sizes counts once.
     */
    private final Set<String> widgetLayouts = new HashSet<>();

    @Test
    public void everyLayoutInflatesWithTheViewsItsClassBinds() throws Exception {
        // Folder used as one of the FileMemoryAdapter rows.
        File audio = new File("src/test/resources/audio");
        StartActivity start = startApp();
        // Playing a song first gives Host.service a current song, which the player screen and the
        // widget updates read.
        row(start.findViewById(R.id.bestplayer_rv_songs), "Night Train").performClick();
        ViewPager pager = start.findViewById(R.id.bestplayer_pager_main);
        // Moving the main pager to each page builds that tab's fragment; a page that throws is
        // recorded as "tab" with its index, which the final copy in page carries into the lambda.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int page = i;
            check("tab " + i, () -> {
                pager.setCurrentItem(page);
                return null;
            });
        }
        // The first song and the first folder from the database feed the screens and adapters
        // below.
        GreenDAOHelper db = DatabaseManager.getInstance().getDaoHelper();
        List<Song> songs = db.getSongList();
        Song song = songs.get(0);
        Folder folder = db.getFoldersList().get(0);
        // The album and artist are built in memory only, while the playlist is saved so it gets
        // the id the playlist screens need.
        Album album = new Album(1, "Coastlines", "Blue Harbor", 1, null);
        Artist artist = new Artist("Blue Harbor", 1, 1, null);
        Playlist playlist = new Playlist(null, "Road", false, 0, 0);
        db.savePlayList(playlist);
        // Playlists are read sorted by name for the playlist adapters.
        List<Playlist> playlists = db.getPlaylistList(PlaylistSort.NAME, true, true);

        // Screens
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Activity player = screen(PlayerDetailActivity.class, new Intent());
        // Opening the player's more-menu inflates its popup.
        check("ctx_menu_player", () -> player.findViewById(R.id.bestplayer_ib_player_more).performClick());
        // The wallpaper screen is kept because both wallpaper adapters below take it as their
        // activity.
        Activity wallpaper = screen(SetWallpaperActivity.class, new Intent());
        // CropImage builds the crop screen's intent, here with the song file's URI as its source.
        screen(CropWallpaperActivity.class, CropImage.activity(Uri.fromFile(new File(song.getData()))).getIntent(host, CropWallpaperActivity.class));
        screen(SelectThemeActivity.class, new Intent());
        screen(BlacklistSongActivity.class, new Intent());
        screen(ScanShortSongActivity.class, new Intent());
        // The cut screen is opened as an edit of the song's path.
        screen(CutSongActivity.class, new Intent(Intent.ACTION_EDIT, Uri.parse(song.getData())));
        // A contact is added and READ_CONTACTS granted before the contact screen opens, so the
        // screen has the permission and a contact to show.
        ContactsProvider.addContact(host, "Alice");
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        screen(ContactListActivity.class, new Intent());
        // The two pickers get the song id or the saved playlist's id as their extras.
        screen(AddSong2PlaylistActivity.class, new Intent().putExtra("SONG_ID", song.getId()));
        screen(AddSongFromPlaylistActivity.class, new Intent().putExtra("PLAYLIST_ID", playlist.getId()));
        // Every widget dialog screen gets widget id 1; screen() sets the target class on this one
        // shared intent each time.
        Intent widget = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1);
        for (Class<? extends Activity> c : Arrays.asList(DlgBlur4x1CardActivity.class, DlgBlur4x1ClassicActivity.class,
                DlgBlur4x2Activity.class, DlgBlur4x5Activity.class, DlgBlur5x1Activity.class, DlgBlur5x2Activity.class,
                DlgBlur5x5Activity.class)) {
            screen(c, widget);
        }

        // Fragments and dialogs in a screen
        fragment(host, AlbumDetailsFragment.newInstance(album));
        fragment(host, ArtistDetailsFragment.newInstance(artist));
        fragment(host, FolderDetailsFragment.newInstance(folder.getPath()));
        PlaylistDetailsFragment playlistDetails = PlaylistDetailsFragment.newInstance(playlist.getId());
        fragment(host, playlistDetails);
        // Opens the playlist page's more-menu; getView() is only non-null if the fragment was
        // added above, otherwise this check records a fault.
        check("ctx_menu_playlist", () -> playlistDetails.getView().findViewById(R.id.bestplayer_ib_pl_detail_more).performClick());
        fragment(host, new AudioFragment());
        fragment(host, new SetBackgroundPlayerFragment());
        fragment(host, WallpaperItem.newInstance(R.drawable.bg1));
        fragment(host, IntroPageFragment.newInstance(0));
        dialog(host, SongsIncludeExclueFragment.newInstance(folder));
        dialog(host, DialogExitFragment.newInstance());
        dialog(host, SmartShareDialog.newInstance());
        dialog(host, new ChooseTimeToHideSongDialog());
        dialog(host, DialogEditTagSong.newInstance(song));
        // Both save dialogs are shown with an empty Message from Message.obtain().
        check("FileSaveDialog", () -> {
            new FileSaveDialog(host, "tone", Message.obtain()).show();
            return null;
        });
        check("AfterSaveActionDialog", () -> {
            new AfterSaveActionDialog(host, Message.obtain()).show();
            return null;
        });
        check("IntroView", () -> new IntroView(host));
        check("PlayerOnLockScreenView", () -> new PlayerOnLockScreenView(host, null));
        // The sort button on the start screen serves as the anchor for both popup menus.
        View anchor = start.findViewById(R.id.bestplayer_btn_sort_list);
        check("ContextMenu", () -> {
            new ContextMenu(start).show(anchor, album);
            return null;
        });
        check("SortMenu", () -> {
            new SortMenu(start).showSortMenu(anchor, "song");
            return null;
        });
        check("SongPopupMenu", () -> {
            // Opens the first song's popup from the song list and taps its properties item.
            songMenu(start.findViewById(R.id.bestplayer_rv_songs), song.getTitle(), R.id.bestplayer_pw_song_properties);
            return null;
        });

        // List rows
        List<FileInfo> files = Arrays.asList(new FileInfo(audio.getPath(), "audio"), new FileInfo(song.getData(), "song"));
        rows("AlbumAdapter list", () -> new AlbumAdapter(host, Collections.singletonList(album), null));
        // The album adapter is checked a second time in grid mode.
        rows("AlbumAdapter grid", () -> {
            AlbumAdapter albums = new AlbumAdapter(host, Collections.singletonList(album), null);
            albums.setGridMode(true);
            return albums;
        });
        rows("ArtistAdapter", () -> new ArtistAdapter(host, Collections.singletonList(artist), null));
        rows("FolderSelectAdapter", () -> new FolderSelectAdapter(host, Collections.singletonList(folder), true, null));
        rows("FileMemoryAdapter", () -> new FileMemoryAdapter(host, files, null, null));
        rows("FolderAdapter", () -> new FolderAdapter(host, Collections.singletonList(folder), null));
        rows("PlaylistAdapter", () -> new PlaylistAdapter(host, playlists, null));
        rows("SongSelectAdapter", () -> new SongSelectAdapter(host, songs));
        rows("SongToPlaylistAdapter", () -> new SongToPlaylistAdapter(host, playlists, -1));
        rows("SongAdapter", () -> new SongAdapter(host, songs, null));
        rows("ThemeAdapter", () -> new ThemeAdapter(host, ThemeManager.getInstance().getThemes(), Collections.nCopies(10, R.drawable.bg_default)));
        rows("ThemeColorAdapter", () -> new ThemeColorAdapter(host, ThemeManager.getInstance().getThemes(), new LinearLayout(host)));
        // Both wallpaper adapters take the wallpaper screen built above.
        rows("CustomWallpaperAdapter", () -> new CustomWallpaperAdapter(wallpaper));
        rows("PresetWallpaperAdapter", () -> new PresetWallpaperAdapter(wallpaper));
        rows("PlayingAdapter", () -> new PlayingAdapter(host, songs));

        // Home-screen widgets, updated by the music service for the current song
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host));
        for (Class<? extends AbstractWidgetProvider> c : Arrays.asList(WidgetUpdate4x1Card.class, WidgetUpdate4x1Classic.class,
                WidgetUpdate4x2.class, WidgetUpdate4x5.class, WidgetUpdate5x1.class, WidgetUpdate5x2.class, WidgetUpdate5x5.class)) {
            check(c.getSimpleName(), () -> {
                // The home screen resizes the widget; each size may bring another layout
                AbstractWidgetProvider provider = c.newInstance();
                Set<Integer> layouts = new HashSet<>();
                // Width stays 400 while the height runs from 1 to 2000, all on one provider
                // instance, so each options change updates that same provider before getLayoutId
                // is asked.
                for (int height : new int[]{1, 89, 100, 120, 198, 224, 270, 2000}) {
                    Bundle options = new Bundle();
                    options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 400);
                    options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, height);
                    provider.onAppWidgetOptionsChanged(host, AppWidgetManager.getInstance(host), 1, options);
                    // Only a layout not yet seen for this provider is inflated and checked: if
                    // heights 1 and 89 gave the same layout, only height 1 would check it.
                    if (layouts.add(provider.getLayoutId(host))) {
                        widget(widgets, provider, c);
                    }
                }
                return null;
            });
        }
        // Joining the faults puts every one in the failure message, and an empty join means there
        // were none.
        assertEquals("", String.join("\n", faults));
        // Twelve distinct widget layouts are expected across the seven providers; the message
        // lists the ones found.
        assertEquals(widgetLayouts.toString(), 12, widgetLayouts.size());
    }

    /**
     * Creates a widget instance for the provider's current layout and updates it with Host.service
     * as context. It then reads the RemoteViews that were applied and records a fault for each
     * action whose view id is missing from the inflated widget view. The layout's entry name is
     * added to widgetLayouts.
     */
    private void widget(ShadowAppWidgetManager widgets, AbstractWidgetProvider provider,
                        Class<? extends AbstractWidgetProvider> c) {
        int id = widgets.createWidget(c, provider.getLayoutId(Host.service));
        provider.performUpdate(Host.service, new int[]{id});
        // Idling lets any posted update reach the shadow before its views are read.
        ShadowLooper.idleMainLooper();
        // The last applied RemoteViews and their actions are read by reflection from private
        // fields of Robolectric's shadow and of RemoteViews, so these field names must match the
        // libraries in use.
        Map<Integer, ?> infos = ReflectionHelpers.getField(widgets, "widgetInfos");
        RemoteViews views = ReflectionHelpers.getField(infos.get(id), "lastRemoteViews");
        View view = widgets.getViewFor(id);
        String layout = Host.service.getResources().getResourceEntryName(provider.getLayoutId(Host.service));
        widgetLayouts.add(layout);
        for (Object action : (List<?>) ReflectionHelpers.getField(views, "mActions")) {
            int viewId = ReflectionHelpers.getField(action, "mViewId");
            if (view.findViewById(viewId) == null) {
                faults.add(c.getSimpleName() + " " + layout + ": no view " + Host.service.getResources().getResourceEntryName(viewId));
            }
        }
    }

    /**
     * Runs one step, then idles the main looper so work the step posted also runs inside the try.
     * Catching Throwable means errors such as a failed cast or a missing bound view are recorded
     * under what instead of ending the test.
     */
    private void check(String what, Callable<?> step) {
        try {
            step.call();
            ShadowLooper.idleMainLooper();
        } catch (Throwable e) {
            faults.add(what + ": " + e);
        }
    }

    private Activity screen(Class<? extends Activity> c, Intent intent) {
        // A one-slot array lets the lambda hand the activity out; it stays null if building
        // failed.
        Activity[] activity = new Activity[1];
        // setClass points the intent at the screen's class, with Host.service as package context;
        // setup() and visible() take the activity through its lifecycle to resume and attach its
        // window.
        check(c.getSimpleName(), () -> activity[0] = Robolectric.buildActivity(c, intent.setClass(Host.service, c)).setup().visible().get());
        return activity[0];
    }

    private void fragment(AppCompatActivity host, Fragment f) {
        check(f.getClass().getSimpleName(), () -> {
            // commitNow adds the fragment to the host's content view synchronously, so its view is
            // inflated inside check.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            return null;
        });
    }

    private void dialog(AppCompatActivity host, DialogFragment f) {
        check(f.getClass().getSimpleName(), () -> {
            // show() only queues the transaction, so executePendingTransactions runs it now and
            // the dialog's view is created inside check.
            f.show(host.getSupportFragmentManager(), null);
            host.getSupportFragmentManager().executePendingTransactions();
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private void rows(String what, Callable<RecyclerView.Adapter> make) {
        check(what, () -> {
            RecyclerView.Adapter adapter = make.call();
            Context context = Host.service;
            RecyclerView parent = new RecyclerView(context);
            parent.setLayoutManager(new LinearLayoutManager(context));
            for (int i = 0; i < adapter.getItemCount(); i++) {
                adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, adapter.getItemViewType(i)), i);
            }
            return null;
        });
    }
}
