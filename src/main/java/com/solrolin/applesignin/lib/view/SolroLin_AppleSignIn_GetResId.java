package com.solrolin.applesignin.lib.view;

import android.content.Context;

/**
 * Looks the library's resources up by name and type in the application package.
 */
public class SolroLin_AppleSignIn_GetResId {

    public static int GetId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
