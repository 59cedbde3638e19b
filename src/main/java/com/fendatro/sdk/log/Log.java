/*
 * Writes info and error lines to Android's log under one tag, so they can be filtered together.
 */
package com.fendatro.sdk.log;

public class Log {
    private static final String TAG = "fendatro";

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
