/*
 * Resolves resource ids by type and name against the package of the application the SDK holds, and
 * reads the screen width in pixels from a context.
 */
package com.fendatro.sdk.utils;

import android.content.Context;

import com.fendatro.SDK;

/**
 * Finds the library's resources by name in the app's package, where they are merged.
 */
public class RUtils {

    /**
     * Gives 0 when no resource matches, as getIdentifier does.
     */
    public static int addRInfo(String type, String name) {
        Context context = SDK.getInstance().getApplication();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
