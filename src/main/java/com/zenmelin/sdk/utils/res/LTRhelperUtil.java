package com.zenmelin.sdk.utils.res;

import android.content.Context;

/**
 * Looks resources up by name in the application package, so SDK code needs no generated R class.
 */
public class LTRhelperUtil {

    public static int getLayoutResIDByName(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getIdResIDByName(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getStyleResIDByName(Context context, String name) {
        return getResId(context, name, "style");
    }

    public static String getString(Context context, String name) {
        return context.getString(getResId(context, name, "string"));
    }

    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
