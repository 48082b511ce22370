/*
 * Screen size helpers: the current width in dp from the configuration, and the display height in
 * pixels.
 */
package com.valtemex.updownshortvideo.utils;

import android.app.Activity;
import android.content.Context;

public class UIUtils {
    public static float getScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    public static int getHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
