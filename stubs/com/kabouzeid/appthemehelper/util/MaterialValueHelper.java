// Stand-in for com.kabouzeid.appthemehelper.util.MaterialValueHelper (App Theme Helper, not served
// by any registry here): the Material Design secondary text colours.
package com.kabouzeid.appthemehelper.util;

import android.content.Context;
import android.support.annotation.ColorInt;

public final class MaterialValueHelper {

    /** Secondary text on a light background: black at 54 %. */
    private static final int SECONDARY_TEXT_MATERIAL_LIGHT = 0x8A000000;
    /** Secondary text on a dark background: white at 70 %. */
    private static final int SECONDARY_TEXT_MATERIAL_DARK = 0xB3FFFFFF;

    private MaterialValueHelper() {
    }

    /** dark: whether dark text is wanted (the background is light). */
    @ColorInt
    public static int getSecondaryTextColor(Context context, boolean dark) {
        return dark ? SECONDARY_TEXT_MATERIAL_LIGHT : SECONDARY_TEXT_MATERIAL_DARK;
    }
}
