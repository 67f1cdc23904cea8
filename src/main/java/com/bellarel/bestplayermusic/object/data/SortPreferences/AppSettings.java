/*
 * Static read/write wrappers for app preferences, each under its own key. Sort choices are stored
 * as enum text and read back with valueOf, and the tab list is stored as Arrays.toString text and
 * parsed back. The current song is stored as Gson JSON; reading it falls back to MusicPlayer's
 * default song when nothing usable is saved.
 */
package com.bellarel.bestplayermusic.object.data.SortPreferences;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.object.playeritem.sorttype.AlbumSort;
import com.bellarel.bestplayermusic.object.playeritem.sorttype.ArtistSort;
import com.bellarel.bestplayermusic.object.playeritem.sorttype.PlaylistSort;
import com.bellarel.bestplayermusic.object.playeritem.sorttype.SongSort;
import com.bellarel.bestplayermusic.service.MusicPlayer;
import com.utility.SharedPreference;

import java.io.File;
import java.util.Arrays;

public class AppSettings {

    /**
     * Stored as text such as "[0, 2, 5]". The array and its entries must be non-null, or the text
     * will contain "null", which getShowedTabs cannot parse.
     */
    public static void setShowedTabs(Context context, Integer[] types) {
        SharedPreference.setString(context, "com.bellarel.bestplayermusicTAB_SHOWED", Arrays.toString(types));
    }

    /**
     * Worked example: a saved "[3, 0, 1]" loses its brackets and becomes "3, 0, 1". Splitting
     * gives "3", " 0" and " 1", which are trimmed and parsed to 3, 0 and 1. With nothing saved,
     * the default yields the six tabs 0 to 5. A saved empty array "[]" leaves a single empty
     * piece, and parseInt throws NumberFormatException on it.
     */
    public static Integer[] getShowedTabs(Context context) {
        String value = SharedPreference.getString(context, "com.bellarel.bestplayermusicTAB_SHOWED", "[0,1,2,3,4,5]")
                .replace("[", "")
                .replace("]", "");

        String[] oldTypes = value.split(",");

        Integer[] newTypes = new Integer[oldTypes.length];

        for (int i = 0; i < newTypes.length; i++) {
            newTypes[i] = Integer.parseInt(oldTypes[i].trim());
        }
        // Tabs always come back in ascending order, whatever order was saved.
        Arrays.sort(newTypes);

        return newTypes;
    }

    public static void setFirstAppOpened(Context context, boolean option) {
        SharedPreference.setBoolean(context, "com.bellarel.bestplayermusicFIRST_APP_OPENED", option);
    }

    /**
     * Reads true until setFirstAppOpened stores a value.
     */
    public static boolean isFirstAppOpened(Context context) {
        return SharedPreference.getBoolean(context, "com.bellarel.bestplayermusicFIRST_APP_OPENED", true);
    }

    /**
     * Stored as the enum's text; the getters below read it back with valueOf.
     */
    public static void setSongSort(Context context, SongSort songSort) {
        SharedPreference.setString(context, "com.bellarel.bestplayermusicSONG_SORT_BY", songSort.toString());
    }

    public static SongSort getSongSort(Context context) {
        String sortString = SharedPreference.getString(context, "com.bellarel.bestplayermusicSONG_SORT_BY",
                SongSort.NAME.toString());
        // valueOf throws IllegalArgumentException unless the stored text exactly matches a
        // SongSort constant name. The default is NAME.
        return SongSort.valueOf(sortString);
    }

    /**
     * Same text round trip as song sort; album, artist and playlist each default to NAME.
     */
    public static void setAlbumSort(Context context, AlbumSort albumSort) {
        SharedPreference.setString(context, "com.bellarel.bestplayermusicALBUM_SORT_BY", albumSort.toString());
    }

    public static AlbumSort getAlbumSort(Context context) {
        String sortString = SharedPreference.getString(context, "com.bellarel.bestplayermusicALBUM_SORT_BY",
                AlbumSort.NAME.toString());
        return AlbumSort.valueOf(sortString);
    }

    public static void setArtistSort(Context context, ArtistSort artistSort) {
        SharedPreference.setString(context, "com.bellarel.bestplayermusicARTIST_SORT_BY", artistSort.toString());
    }

    public static ArtistSort getArtistSort(Context context) {
        String sortString = SharedPreference.getString(context, "com.bellarel.bestplayermusicARTIST_SORT_BY",
                ArtistSort.NAME.toString());
        return ArtistSort.valueOf(sortString);
    }

    public static void setPlaylistSort(Context context, PlaylistSort playlistSort) {
        SharedPreference.setString(context, "com.bellarel.bestplayermusicPLAYLIST_SORT_BY", playlistSort.toString());
    }

    public static PlaylistSort getPlaylistSort(Context context) {
        String sortString = SharedPreference.getString(context, "com.bellarel.bestplayermusicPLAYLIST_SORT_BY",
                PlaylistSort.NAME.toString());
        return PlaylistSort.valueOf(sortString);
    }

    public static void setSongSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, "com.bellarel.bestplayermusicSONG_SORT_ASCENDING", ascending);
    }

    /**
     * Each of the four ascending flags defaults to true when unset.
     */
    public static boolean isSongSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.bellarel.bestplayermusicSONG_SORT_ASCENDING", true);
    }

    public static void setAlbumSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, "com.bellarel.bestplayermusicALBUM_SORT_ASCENDING", ascending);
    }

    public static boolean isAlbumSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.bellarel.bestplayermusicALBUM_SORT_ASCENDING", true);
    }

    public static void setArtistSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, "com.bellarel.bestplayermusicARTIST_SORT_ASCENDING", ascending);
    }

    public static boolean isArtistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.bellarel.bestplayermusicARTIST_SORT_ASCENDING", true);
    }

    public static void setPlaylistSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, "com.bellarel.bestplayermusicPLAYLIST_SORT_ASCENDING", ascending);
    }

    public static boolean isPlaylistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.bellarel.bestplayermusicPLAYLIST_SORT_ASCENDING", true);
    }

    /**
     * The stored value is a raw drawable resource id, with bg_default used when nothing is saved.
     */
    public static int getDefaultBackgroundPlayingPlayer(Context context) {
        return SharedPreference.getInt(context, "com.bellarel.bestplayermusicDEFAULT_BACKGROUND_PLAYING_PLAYER", R.drawable.bg_default);
    }

    public static void setDefaultBackgroundPlayingPlayer(Context context, int drawableResId) {
        SharedPreference.setInt(context, "com.bellarel.bestplayermusicDEFAULT_BACKGROUND_PLAYING_PLAYER", drawableResId);
    }

    /**
     * Returns 0 when no value is saved.
     */
    public static long getTimerSong(Context context) {
        return SharedPreference.getLong(context, "com.bellarel.bestplayermusicTIMER_SONG", 0L);
    }

    public static void setTimerSong(Context context, long value) {
        SharedPreference.setLong(context, "com.bellarel.bestplayermusicTIMER_SONG", value);
    }

    /**
     * Defaults to false when unset.
     */
    public static boolean isGridAlbum(Context context) {
        return SharedPreference.getBoolean(context, "com.bellarel.bestplayermusicGRID_ALBUM", false);
    }

    public static void setGridAlbum(Context context, boolean check) {
        SharedPreference.setBoolean(context, "com.bellarel.bestplayermusicGRID_ALBUM", check);
    }
    public static void setOnOffHideSong(Context context, boolean option){
        SharedPreference.setBoolean(context, "com.bellarel.bestplayermusicON_OFF_HIDE_SONG", option);
    }
    /**
     * This switch and the fade-volume, shake and lockscreen switches below all default to off.
     */
    public static boolean isOnOffHideSong(Context context){
        return SharedPreference.getBoolean(context, "com.bellarel.bestplayermusicON_OFF_HIDE_SONG",false);

    }
    public static void setDurationHideSong(Context context, long option){
        SharedPreference.setLong(context, "com.bellarel.bestplayermusicDURATION_HIDE_SONG", option);
    }
    public static long getDurationHideSong(Context context){
        // Returns 0 when no duration is saved.
        return SharedPreference.getLong(context, "com.bellarel.bestplayermusicDURATION_HIDE_SONG",0);
    }
    public static void setOnOffFadeVolume(Context context, boolean option){
        SharedPreference.setBoolean(context, "com.bellarel.bestplayermusicON_OFF_FADE_VOLUME", option);
    }
    public static boolean isOnOffFadeVolume(Context context){
        return SharedPreference.getBoolean(context, "com.bellarel.bestplayermusicON_OFF_FADE_VOLUME",false);

    }
    public static void setOnOffShakeHand(Context context, boolean option){
        SharedPreference.setBoolean(context, "com.bellarel.bestplayermusicON_OFF_SHAKE_HAND", option);
    }
    public static boolean isOnOffShakeHand(Context context){
        return SharedPreference.getBoolean(context, "com.bellarel.bestplayermusicON_OFF_SHAKE_HAND",false);

    }
    public static void setOnOffPlayLockscreen(Context context, boolean option){
        SharedPreference.setBoolean(context, "com.bellarel.bestplayermusicON_OFF_PLAY_LOCKSCREEN", option);
    }
    public static boolean isOnOffPlayLockscreen(Context context){
        return SharedPreference.getBoolean(context, "com.bellarel.bestplayermusicON_OFF_PLAY_LOCKSCREEN",false);

    }
    /**
     * The smart playlist is hidden until showSmartPlaylist stores true; hideSmartPlaylist stores
     * false.
     */
    public static boolean isSmartPlaylistShow(Context context) {
        return SharedPreference.getBoolean(context, "com.bellarel.bestplayermusicSMART_PLAYLIST_SHOW", false);
    }
    public static void hideSmartPlaylist(Context context){
        SharedPreference.setBoolean(context,"com.bellarel.bestplayermusicSMART_PLAYLIST_SHOW",false);
    }
    public static void showSmartPlaylist(Context context){
        SharedPreference.setBoolean(context,"com.bellarel.bestplayermusicSMART_PLAYLIST_SHOW",true);
    }
    /**
     * Defaults to false when unset.
     */
    public static boolean isSavePlayedSong(Context context){
        return SharedPreference.getBoolean(context,"com.bellarel.bestplayermusicSAVE_PLAYED_SONG",false);
    }
    public static void setSavePlayedSong(Context context,boolean option){
        SharedPreference.setBoolean(context,"com.bellarel.bestplayermusicSAVE_PLAYED_SONG", option);
    }
    public static void setCurrentSong(Context context, Song song) {
        // A new Gson instance is built per call; the song is saved as JSON under the current-song
        // key.
        Gson gson = new GsonBuilder().create();
        SharedPreference.setString(context, "com.bellarel.bestplayermusicCURRENT_SONG", gson.toJson(song));
    }

    public static Song getCurrentSong(Context context) {
        // A null default distinguishes "never saved" from a saved song.
        String jsonCurrentSong = SharedPreference.getString(context, "com.bellarel.bestplayermusicCURRENT_SONG", null);
        if (jsonCurrentSong != null) {
            Gson gson = new GsonBuilder().create();
            // Gson turns a stored "null" text into a null song, which the next check sends to the
            // default.
            Song song = gson.fromJson(jsonCurrentSong, Song.class);
            // song.data is treated as a file path; a saved song whose file no longer exists is
            // replaced by the default song. A null path would make new File throw
            // NullPointerException.
            if(song != null && new File(song.data).exists()){
                return song;
            }
            return MusicPlayer.getDefaultSong();
        } else {
            return MusicPlayer.getDefaultSong();
        }
    }
    /**
     * Returns the empty string when unset; the content is whatever text callers stored with
     * setCustomWallpaperList.
     */
    public static String getCustomWallpaperList(Context context){
        return SharedPreference.getString(context,"com.bellarel.bestplayermusicCUSTOM_WALLPAPER_LIST","");
    }
    public static void setCustomWallpaperList(Context context, String option){
        SharedPreference.setString(context,"com.bellarel.bestplayermusicCUSTOM_WALLPAPER_LIST",option);
    }

}
