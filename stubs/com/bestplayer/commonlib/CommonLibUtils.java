// Stand-in for com.bestplayer.commonlib.CommonLibUtils, an in-house library that no registry
// serves. Its exit hook could take over the back press with an exit flow of its own; this
// stand-in has none, so it always leaves the exit to the app (its confirmation dialog or finish).
package com.bestplayer.commonlib;

import android.app.Activity;

public class CommonLibUtils {

    /**
     * Returns true when the library starts an exit flow of its own; the caller then waits for
     * isReady(). There is no such flow here, so the app handles the exit itself.
     */
    public static boolean checkState(Activity activity, int a, int b, int c, int d) {
        return false;
    }

    /** True once no exit flow of the library is pending. */
    public static boolean isReady() {
        return true;
    }
}
