package com.zenmelin.sdk.base.utils;

import android.content.Context;

/**
 * The SDK's saved flags, in its own SharedPreferences file.
 */
public class LTSDKSPUtil {
    private static final String FILE_NAME = "ltbase_sdk_sp";

    public static void put(Context context, String key, boolean value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
