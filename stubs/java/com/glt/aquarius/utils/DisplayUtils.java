// Stand-in for the maker's utils library (com.glt.aquarius.utils), written from the app's calls.
package com.glt.aquarius.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public final class DisplayUtils {
    public static int dpToPixels(Resources resources, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
