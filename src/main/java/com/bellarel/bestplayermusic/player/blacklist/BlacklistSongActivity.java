/*
 * Hosts the folder blacklist screen: it sets up the toolbar and places ExcludeFoldersFragment in
 * the exclude container. It then keeps the title and the single save action in step with whichever
 * fragment is showing. When an IncludeFoldersFragment sits in the normal-folder container it takes
 * priority, and the save action calls excludeSelectedFolders on it. Otherwise the save action
 * calls saveSelection on the exclude list. A back-stack listener and onCreateOptionsMenu both call
 * updateTitleAndMenu, and back or up navigation calls notifyExcludeListShown so the exclude list
 * can re-check its empty-state ad.
 */
package com.bellarel.bestplayermusic.player.blacklist;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.FragmentNavigator;
import com.bellarel.bestplayermusic.player.atom.MusicServiceActivity;

import java.lang.reflect.Field;

public class BlacklistSongActivity extends MusicServiceActivity  {

    @BindView(R.id.bestplayer_toolbar)
    Toolbar toolbarExcludeSongs;

    @BindView(R.id.bestplayer_ll_banner_bottom)
    LinearLayout llBannerBottom;

    @BindView(R.id.bestplayer_container)
    View container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist_songs);
        // Binding must follow setContentView because the bound views exist only once the layout is
        // inflated, and setupViews uses them right after.
        ButterKnife.bind(this);
        setupViews();

        // In landscape onContentReady is not called here, so no bottom banner is requested from
        // onCreate.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            onContentReady();  // show ads
        }
    }

    private void setupViews() {
        // Every getSupportActionBar() call below relies on this toolbar having been installed as
        // the support action bar first.
        setSupportActionBar(toolbarExcludeSongs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            // Reads the toolbar's private title view by reflection to make the title scroll as a
            // marquee; if the field is absent or not accessible, the title keeps its default look.
            Field titleField = toolbarExcludeSongs.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView barTitleView = (TextView) titleField.get(toolbarExcludeSongs);

            barTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            barTitleView.setFocusable(true);
            barTitleView.setFocusableInTouchMode(true);
            // A marquee only scrolls while the view is focused and selected, so both are set; a
            // repeat limit of -1 makes it scroll without end.
            barTitleView.requestFocus();
            barTitleView.setSingleLine(true);
            barTitleView.setSelected(true);
            barTitleView.setMarqueeRepeatLimit(-1);
            barTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // ignore
        }

        getSupportActionBar().setTitle(R.string.bestplayer_act_title_exclude_song);
        applyTheme(container);
        // The exclude list goes in its own container under tag FOLDER_EXCLUDE;
        // IncludeFoldersFragment later goes into the separate normal-folder container, which
        // updateTitleAndMenu checks first.
        FragmentNavigator.showFragment(ExcludeFoldersFragment.newInstance(), false, "FOLDER_EXCLUDE", getSupportFragmentManager(), R.id.bestplayer_fr_exclude_folder);

        // Each back-stack change, such as the include list being pushed or popped, recomputes the
        // title and the save action.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> onBackStackChanged());
    }

    private void onBackStackChanged() {
        updateTitleAndMenu();
    }

    /**
     * Checks the normal-folder container first, so an IncludeFoldersFragment there wins over the
     * exclude list beneath it. The include list gets the hide icon, the exclude list the show
     * icon, and each shows the item only when it has folders. Before the menu exists saveMenuItem
     * is null, so only the title changes.
     */
    private void updateTitleAndMenu() {
        Fragment normalTab = getSupportFragmentManager().findFragmentById(R.id.bestplayer_fr_normal_folder);
        if (normalTab != null && normalTab instanceof IncludeFoldersFragment) {
            getSupportActionBar().setTitle(R.string.bestplayer_act_title_include_song);
            if (saveMenuItem != null) {
                saveMenuItem.setIcon(R.drawable.ic_hide);
                saveMenuItem.setVisible(!((IncludeFoldersFragment) normalTab).hasNoFolders());
            }
            return;
        }

        Fragment excTab = getSupportFragmentManager().findFragmentById(R.id.bestplayer_fr_exclude_folder);
        if (excTab != null && excTab instanceof ExcludeFoldersFragment) {
            getSupportActionBar().setTitle(R.string.bestplayer_act_title_exclude_song);
            if (saveMenuItem != null) {
                saveMenuItem.setIcon(R.drawable.show);
                saveMenuItem.setVisible(!((ExcludeFoldersFragment) excTab).isFolderListEmpty());
            }
            return;
        }
    }

    /**
     * Called by ExcludeFoldersFragment.showFolders after each reload; does nothing until the
     * options menu has been created.
     */
    public void setSaveMenuHidden(boolean hide) {
        if (saveMenuItem != null) {
            saveMenuItem.setVisible(!hide);
        }
    }

    /**
     * Set in onCreateOptionsMenu and null until then, which is why every use checks it first.
     */
    private MenuItem saveMenuItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_include_exclude, menu);
        saveMenuItem = menu.findItem(R.id.bestplayer_action_save);
        // The menu can be created after a fragment has already loaded its folders, so icon and
        // visibility are applied as soon as the item exists.
        updateTitleAndMenu();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // One item serves both screens, following the same priority as updateTitleAndMenu: exclude
        // the checked folders of the include list, or include the checked folders of the exclude
        // list.
        if (id == R.id.bestplayer_action_save) {
            Fragment normalTab = getSupportFragmentManager().findFragmentById(R.id.bestplayer_fr_normal_folder);
            if (normalTab != null && normalTab instanceof IncludeFoldersFragment) {
                ((IncludeFoldersFragment) normalTab).excludeSelectedFolders();
                return true;
            }

            Fragment excTab = getSupportFragmentManager().findFragmentById(R.id.bestplayer_fr_exclude_folder);
            if (excTab != null && excTab instanceof ExcludeFoldersFragment) {
                ((ExcludeFoldersFragment) excTab).saveSelection();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is handled like back, popping the include list if one is on the back stack, and the
        // exclude list is notified again afterwards.
        onBackPressed();
        notifyExcludeListShown();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onContentReady() {
        loadBannerAd(llBannerBottom, getString(R.string.bestplayer_banner_id));
    }

    /**
     * Lets the exclude list re-check whether to show its empty-state ad; does nothing if that
     * container holds another fragment type or nothing.
     */
    public void notifyExcludeListShown() {
        Fragment excTab = getSupportFragmentManager().findFragmentById(R.id.bestplayer_fr_exclude_folder);
        if (excTab != null && excTab instanceof ExcludeFoldersFragment) {
            ((ExcludeFoldersFragment) excTab).onShown();
        }
    }

    @Override
    public void onBackPressed() {
        // The back stack is popped first, so the exclude list is already the visible screen when
        // it is notified.
        super.onBackPressed();
        notifyExcludeListShown();
    }

}
