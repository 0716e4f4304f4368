/*
 * Writes debug, info and warning lines to the Android log under one fixed tag.
 */
package com.lanrinex.mingyunzhilun.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "AS_SDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
