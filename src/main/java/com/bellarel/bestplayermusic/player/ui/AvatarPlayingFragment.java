/*
 * Shows the current song's artwork on the player screen. In portrait, the artwork can be replaced
 * by a banner ad while one is loaded. onCreateView binds the views and registers with EventBus.
 * onViewCreated loads the artwork and, if not in landscape, schedules the banner. While resumed,
 * the fragment is a PlaybackListener of the hosting PlayerDetailActivity and refreshes the artwork
 * on song changes. Ad callbacks share adView and adFailCount to swap the artwork view and the ad
 * container and to retry once with a second ad unit. onDestroyView cancels the pending load,
 * destroys the banner and releases the views and the EventBus registration.
 */
package com.bellarel.bestplayermusic.player.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bellarel.bestplayermusic.FeatureFlags;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.AdLoader;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.events.MusicEvent;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.BaseFragment;
import com.bellarel.bestplayermusic.service.MusicPlayer;
import com.bellarel.bestplayermusic.service.listener.PlaybackListener;
import com.bellarel.bestplayermusic.service.player.PlayerState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AvatarPlayingFragment extends BaseFragment implements PlaybackListener {

    private Unbinder unbinder;

    /**
     * Taken from getContext in onCreate and cast to PlayerDetailActivity in onResume and onPause,
     * so the fragment must be hosted by that activity.
     */
    private Context context;

    /**
     * The arguments bundle is empty; nothing here reads it.
     */
    public static AvatarPlayingFragment newInstance() {
        Bundle args = new Bundle();
        AvatarPlayingFragment fragment = new AvatarPlayingFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @BindView(R.id.bestplayer_iv_song_avatar)
    ImageView ivSongAvatar;
    private RotateAnimation rotateAnimation;

    @BindView(R.id.bestplayer_ivClose)
    ImageView ivClose;

    @BindView(R.id.bestplayer_rlAdContainer)
    RelativeLayout rlAdContainer;
    @BindView(R.id.bestplayer_flAdContainer)
    FrameLayout flAdContainer;
    /**
     * Counts failed banner loads and is never reset. Only the step from 0 to 1 starts a retry, so
     * each fragment instance tries at most one extra unit.
     */
    int adFailCount = 0;
    com.google.android.gms.ads.AdView adView;
    /**
     * Runs the delayed banner load; onDestroyView drops every pending callback on it.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_player, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Paired with the unregister in onDestroyView, so there is one registration per view.
        EventBus.getDefault().register(this);

        // Fires on every layout pass of the root view, so startRotation builds a new animation
        // each time and onAvatarReady is called again.
        v.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onLayoutChanged(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

        return v;
    }

    private void onLayoutChanged(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        startRotation();
        onAvatarReady();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((PlayerDetailActivity) context).addListener(this);
        // The listener is removed in onPause, so song changes during the pause are missed; this
        // call catches up.
        updateAvatar(MusicPlayer.getCurrentSong());

    }

    @Override
    public void onPause() {
        super.onPause();

        ((PlayerDetailActivity) context).removeListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only landscape is handled, and it just hides the banner if one was created.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts with the artwork shown and the ad container hidden. Closing the ad brings the artwork
     * back and records the time with CommonUtils.saveAdTime.
     */
    private void initAdClose() {

        ivSongAvatar.setVisibility(View.VISIBLE);
        rlAdContainer.setVisibility(View.GONE);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivSongAvatar.setVisibility(View.VISIBLE);
                rlAdContainer.setVisibility(View.GONE);

                CommonUtils.saveAdTime(getContext(), System.currentTimeMillis());
            }
        });

        // The banner load runs 50 ms later, unless the view is destroyed first.
        handler.postDelayed(() -> loadBannerAd(), 50);
    }

    private void loadBannerAd() {
        loadBanner(getString(R.string.bestplayer_banner_med_player_0));
    }

    /**
     * A banner is created only when FeatureFlags.adsEnabled is set and CommonUtils.canShowAd
     * allows it; otherwise the artwork simply stays visible.
     */
    protected void loadBanner(String adUnitId) {
        if (FeatureFlags.adsEnabled) {
            if (CommonUtils.canShowAd(context)) {
                // The new banner replaces adView, so the callbacks below and onDestroyView act on
                // the latest one.
                adView = AdLoader.createBanner(this.context, adUnitId,
                        new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();

                                if (adView != null) {
                                    adView.setVisibility(View.VISIBLE);
                                }

                                // After the views are unbound, rlAdContainer is null, so a load
                                // that finishes late changes nothing. When bound, the container
                                // replaces the artwork and the show time is saved.
                                if (rlAdContainer != null) {
                                    ivSongAvatar.setVisibility(View.GONE);
                                    rlAdContainer.setVisibility(View.VISIBLE);

                                    CommonUtils.saveAdTime(getContext(), System.currentTimeMillis());
                                }

                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);

                                if (adView != null) {
                                    adView.setVisibility(View.GONE);
                                }

                                // The same null check keeps a late failure from touching released
                                // views.
                                if (rlAdContainer != null) {
                                    ivSongAvatar.setVisibility(View.VISIBLE);
                                    rlAdContainer.setVisibility(View.GONE);

                                }

                                adFailCount++;

                                // after the first failure, retry once with the second banner unit
                                switch (adFailCount) {
                                    case 1:
                                        Log.d("music player", "load another player medium banner");

                                        // The failed view is detached and destroyed first so the
                                        // container holds only the new banner.
                                        if (adView != null && adView.getParent() != null) {
                                            ((ViewGroup) adView.getParent()).removeView(adView);
                                        }
                                        if (adView != null) {
                                            adView.destroy();
                                        }
                                        // Example: the first failure raises adFailCount to 1 and
                                        // loads bestplayer_banner_med_player_1 with a new
                                        // listener; a second failure raises it to 2, matches no
                                        // case, and leaves the artwork showing.
                                        loadBanner(getString(R.string.bestplayer_banner_med_player_1));
                                        break;
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                if (adView != null) {
                                    adView.setVisibility(View.GONE);
                                }

                                ivSongAvatar.setVisibility(View.VISIBLE);
                                rlAdContainer.setVisibility(View.GONE);

                                CommonUtils.saveAdTime(getContext(), System.currentTimeMillis());
                            }
                        });
                // The banner is attached at once; rlAdContainer stays hidden until onAdLoaded
                // shows it.
                AdLoader.addAdView(flAdContainer, adView);
            }
        }
    }


    @Override
    public void onShown() {
        super.onShown();
    }

    @Override
    public void onMetaChanged() {
        updateAvatar(MusicPlayer.getCurrentSong());
    }

    public void onPlaybackStopped() {
        setPlaying(false);
    }

    public void onPlayerUpdated() {
        updateAvatar(MusicPlayer.getCurrentSong());
    }

    public void onPlayerPaused() {

    }

    public void onSeekChanged() {

    }

    public void onVisualizationUpdate() {
        {
            onAvatarReady();
        }
    }

    @Override
    public void onQueueChanged() {

    }

    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateAvatar(MusicPlayer.getCurrentSong());

        // Banners are set up only when not in landscape, matching onConfigurationChanged, which
        // hides them there.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            initAdClose();
        }
    }

    /**
     * Builds a full 0 to 360 degree turn about the view's centre that lasts 30000 ms, repeats
     * without end and runs at constant speed. The result is kept in rotateAnimation.
     */
    private void startRotation() {
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(30000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * A null song loads the default artwork; otherwise song.data is loaded, with the default as
     * the placeholder.
     */
    public void updateAvatar(Song song) {
        if (song != null) {

            CommonUtils.loadImage(getContext(), song.data, R.drawable.ic_img_song_default_big, ivSongAvatar);
        } else {

            CommonUtils.loadImage(getContext(), R.drawable.ic_img_song_default_big, R.drawable.ic_img_song_default_big, ivSongAvatar);

        }

    }

    public void onAvatarReady() {

    }

    public void setPlaying(boolean isPlaying) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the pending callback keeps loadBannerAd from running after the views are
        // unbound below.
        handler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adView.destroy();
        }

        // Unbinding sets the bound views to null; the ad callbacks test for that before touching
        // them.
        unbinder.unbind();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. STARTED means playing, and every other state counts as not
     * playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MusicEvent event) {

        if (event.getState() == PlayerState.STARTED) {
            setPlaying(true);
        } else {
            setPlaying(false);
        }
    }


}
