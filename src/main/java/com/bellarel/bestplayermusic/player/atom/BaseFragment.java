/*
 * Base fragment for the player screens. It links to the hosting ParentActivity on attach,
 * reapplies the current theme on resume, rearranges an optional ad area on rotation and routes
 * back presses through nested child fragments. Back handling is recursive: consumesBackPress asks
 * each visible BaseFragment in a manager, and each one asks its own children before popping its
 * own child back stack. Progress and message dialogs are delegated to the parent activity, and
 * adapter refreshes are posted to a Handler until the RecyclerView has finished layout.
 */
package com.bellarel.bestplayermusic.player.atom;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.bellarel.bestplayermusic.MyApplication;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.player.theme.ThemeColors;
import com.bellarel.bestplayermusic.player.theme.ThemeManager;
import com.bellarel.bestplayermusic.player.ui.AvatarPlayingFragment;
import com.bellarel.bestplayermusic.player.ui.PlayingListFragment;

import java.util.List;

public abstract class BaseFragment extends android.support.v4.app.Fragment
		implements ActivityView {

	/**
	 * Set only when the host implements ParentActivity and null otherwise, which dismissProgress
	 * and onDestroy check for.
	 */
	private ParentActivity parentActivity;
	/**
	 * Last theme applied to this fragment's views; null until applyTheme first gets past its early
	 * returns.
	 */
	private ThemeColors currentTheme;

	/**
	 * The three ad views are bound as optional, so they are null in layouts that lack them.
	 */
	@BindView(R.id.bestplayer_ll_ads_root)
	LinearLayout llAdsRoot;

	@BindView(R.id.bestplayer_ll_ads_msg)
	LinearLayout llAdsMsg;

	@BindView(R.id.bestplayer_fl_ads_area)
	FrameLayout flAdsArea;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The activity's onDataLoaded is called each time such a fragment attaches.
		if (activity instanceof ParentActivity) {
			parentActivity = (ParentActivity) activity;
			parentActivity.onDataLoaded();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Layouts without the ad root skip the rearrangement entirely.
		if (llAdsRoot == null) {
			return;
		}
		// Checkar orientacao
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape places the message and the ad area side by side with weights 1 and 2, so
			// the message takes one third of the width and the ads two thirds; portrait stacks
			// them at full width with both weights reset to 0.
			llAdsRoot.setOrientation(LinearLayout.HORIZONTAL);


			((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = 0;
			((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 1.0f;
			((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;

			((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = 0;
			((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 2.0f;
		} else {
			llAdsRoot.setOrientation(LinearLayout.VERTICAL);

			((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
			((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 0.0f;
			((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;

			((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
			((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 0.0f;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (this instanceof AvatarPlayingFragment || this instanceof PlayingListFragment) {
			return;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the static application context from this fragment's context when that field is
		// null.
		if (MyApplication.appContext == null) {
			MyApplication.appContext = getContext().getApplicationContext();
		}

		// Runs on every resume so that a theme changed elsewhere shows when the user returns;
		// applyTheme does nothing if the theme is unchanged.
		applyTheme(getView());
	}

	public ParentActivity getParentActivity() {
		return parentActivity;
	}

	public void showProgressMessage(String message) {
		parentActivity.showProgressMessage(message);
	}

	public void dismissProgress() {
		if (parentActivity != null) {
			parentActivity.dismissProgress();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only the change to visible calls onShown, which subclasses override; hiding calls
		// nothing.
		if (isVisibleToUser) {
			onShown();
		}
	}

	public void onShown() {

	}

	@Override
	public void onDestroy() {
		// Dialogs shown through the parent activity are dismissed before the fragment is
		// destroyed.
		if (parentActivity != null) {
			parentActivity.dismissMessageDialog();
		}
		if (parentActivity != null) {
			parentActivity.dismissProgress();
		}
		super.onDestroy();
	}

	/**
	 * Returns true as soon as one visible BaseFragment handles the press, and later fragments in
	 * the list are not asked; fragments of other types are skipped.
	 */
	public static boolean consumesBackPress(FragmentManager
													fragmentManager) {
		// children
		List<android.support.v4.app.Fragment> fragments = fragmentManager
				.getFragments();
		if (null != fragments) {
			for (android.support.v4.app.Fragment fragment : fragments) {
				if (fragment != null
						&& fragment.isVisible()
						) {
					if (fragment instanceof BaseFragment) {
						BaseFragment baseFragment = (BaseFragment) fragment;
						if (baseFragment.onBackPressed()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Created with the fragment on the looper of the creating thread; used to repost adapter
	 * notifications.
	 */
	private Handler handler = new Handler();

	protected boolean onBackPressed() {
		// self
		FragmentManager fragmentManager = getChildFragmentManager();

		// Children are asked first, so the deepest visible fragment handles the press before its
		// parents.
		if (BaseFragment.consumesBackPress(fragmentManager)) {
			return true;
		}

		// Only a fragment whose user-visible hint is set pops its child back stack; with an empty
		// stack the press is left to the caller.
		if (getUserVisibleHint()) {
			if (fragmentManager.getBackStackEntryCount() > 0) {
				fragmentManager.popBackStack();
				return true;
			}
		}
		return false;
	}

	protected void applyTheme(View view) {
		ThemeColors themeColors = ThemeManager.getInstance().getCurrentTheme();
		// Work is done only when ThemeColors.equals reports a different theme from the last one
		// applied.
		if (currentTheme == null || !themeColors.equals(currentTheme)) {
			if (view == null) {
				return;
			}

			// These two fragments keep their own backgrounds; returning before currentTheme is set
			// means the check runs again on each resume.
			if (this instanceof PlayingListFragment || this instanceof AvatarPlayingFragment) {
				return;
			}

			currentTheme = themeColors;
			view.setBackground(CommonUtils.createBackground(parentActivity, themeColors.backgroundPrimary, themeColors.backgroundSecondary));
			// When the layout has a toolbar or a search box, each gets the same background as the
			// root view.
			if (view.findViewById(R.id.bestplayer_toolbar) != null) {
				view.findViewById(R.id.bestplayer_toolbar).setBackground(CommonUtils.createBackground(
						parentActivity,
						themeColors.backgroundPrimary,
						themeColors.backgroundSecondary
				));
			}

			if (view.findViewById(R.id.bestplayer_box_search) != null) {
				view.findViewById(R.id.bestplayer_box_search).setBackground(CommonUtils.createBackground(
						parentActivity,
						themeColors.backgroundPrimary,
						themeColors.backgroundSecondary
				));
			}
		}
	}

	protected void notifyAdapterLater(RecyclerView recyclerView,
									  android.support.v7.widget.RecyclerView.Adapter adapter) {
		handler.post(() -> {
			notifyAdapter(recyclerView, adapter);
		});
	}

	private void notifyAdapter(RecyclerView recyclerView,
							   RecyclerView.Adapter adapter) {
		// RecyclerView rejects notifyDataSetChanged while computing a layout, so the refresh is
		// posted again, and this repeats until the layout finishes.
		if (recyclerView.isComputingLayout()) {
			notifyAdapterLater(recyclerView, adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}
