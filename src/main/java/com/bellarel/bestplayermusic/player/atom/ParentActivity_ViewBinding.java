/*
 * Binds the three optional ad-layout views of ParentActivity from a source view, leaving a field
 * null when its id is missing, and clears all three on unbind.
 */
package com.bellarel.bestplayermusic.player.atom;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;

public class ParentActivity_ViewBinding implements Unbinder {
    private ParentActivity target;

    public ParentActivity_ViewBinding(ParentActivity target, View source) {
        this.target = target;

        // Optional lookups let layouts without the ad area bind without error, which is why
        // ParentActivity checks llAdsRoot for null before using these views.
        target.llAdsRoot = Utils.findOptionalViewAsType(source, R.id.bestplayer_ll_ads_root, "field 'llAdsRoot'", LinearLayout.class);
        target.llAdsMsg = Utils.findOptionalViewAsType(source, R.id.bestplayer_ll_ads_msg, "field 'llAdsMsg'", LinearLayout.class);
        target.flAdsArea = Utils.findOptionalViewAsType(source, R.id.bestplayer_fl_ads_area, "field 'flAdsArea'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ParentActivity target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llAdsRoot = null;
        target.llAdsMsg = null;
        target.flAdsArea = null;
    }
}
