/*
 * Supplies the main screen's pager with one fragment per tab the user chose to show. The full tab
 * title list comes from a string array resource, and loadVisibleTitles filters it by the indices
 * stored in settings. getItem maps a visible title back to its fragment by comparing it with the
 * first six entries of that array. Each fragment is created once on first request and cached in a
 * field, so repeated calls return the same instance. getCount and getPageTitle read the same
 * visible list, so they stay in step with getItem.
 */
package com.bellarel.bestplayermusic.player.start;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.player.album.AlbumFragment;
import com.bellarel.bestplayermusic.player.artist.ArtistFragment;
import com.bellarel.bestplayermusic.player.config.ConfigFragment;
import com.bellarel.bestplayermusic.player.folder.FolderFragment;
import com.bellarel.bestplayermusic.player.listsong.PlaylistFragment;
import com.bellarel.bestplayermusic.player.song.SongsFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Full resource title list; its order fixes the mapping in getItem: index 0 songs, 1 albums, 2
     * artists, 3 playlists, 4 folders, 5 config.
     */
    private final String[] allTitles;
    private List<String> visibleTitles = new ArrayList<>();

    private SongsFragment songsFragment;
    private AlbumFragment albumsFragment;
    private ArtistFragment artistsFragment;
    private PlaylistFragment playlistsFragment;
    private FolderFragment foldersFragment;
    private ConfigFragment configFragment;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.allTitles = context.getResources().getStringArray(R.array.titles);
        loadVisibleTitles(context);
    }

    public ConfigFragment getConfigFragment() {
        return configFragment;
    }

    /**
     * Rebuilds the visible list in the order the stored indices give, skipping any index past the
     * end of allTitles; with six titles and stored indices [0, 3, 7], the pages are titles 0 and
     * 3, and a repeated index adds the same title twice.
     */
    public void loadVisibleTitles(Context context) {
        visibleTitles.clear();
        Integer[] tabsPref = AppSettings.getShowedTabs(context);
        for (int n : tabsPref) {
            if (allTitles.length > n) visibleTitles.add(allTitles[n]);
        }
    }

    // sets the page shown as the current one
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Lets the base adapter commit any fragment transaction it is still holding before the
        // primary item changes; the container argument is not used for that.
        finishUpdate((ViewGroup) null);
        super.setPrimaryItem(container, position, object);
    }

    // fragment shown on the given page
    @Override
    public Fragment getItem(int position) {
        // Pages are matched by title text, so if two resource entries are equal the earlier branch
        // wins; each comparison reads allTitles up to index 5, so the array needs as many entries
        // as the branches reached.
        if (visibleTitles.get(position).equals(allTitles[0])) {

            if (songsFragment == null) songsFragment = SongsFragment.newInstance();
            return songsFragment;
        } else if (visibleTitles.get(position).equals(allTitles[1])) {
            if (albumsFragment == null) albumsFragment = AlbumFragment.newInstance();
            return albumsFragment;
        } else if (visibleTitles.get(position).equals(allTitles[2])) {
            if (artistsFragment == null) artistsFragment = ArtistFragment.newInstance();
            return artistsFragment;
        } else if (visibleTitles.get(position).equals(allTitles[3])) {
            if (playlistsFragment == null) playlistsFragment = PlaylistFragment.newInstance();
            return playlistsFragment;
        } else if (visibleTitles.get(position).equals(allTitles[4])) {
            if (foldersFragment == null) foldersFragment = FolderFragment.newInstance();
            return foldersFragment;
        }
        else if (visibleTitles.get(position).equals(allTitles[5])) {
            if (configFragment == null) configFragment = ConfigFragment.newInstance();
            return configFragment;
        }
        // A visible title that matches none of the six entries yields no fragment.
        return null;
    }

    // title of the given page
    @Override
    public CharSequence getPageTitle(int position) {
        return visibleTitles.get(position);
    }

    // number of pages
    @Override
    public int getCount() {
        // Count follows the filtered list, so it changes only when loadVisibleTitles runs.
        return visibleTitles.size();
    }

}
