package com.zenmelin.sdk.base.view;

import android.app.Activity;
import android.widget.Toast;

public class LTToast {

    /** Shows the text as a toast at once. */
    public static void makeText(Activity activity, String text, int duration) {
        Toast.makeText(activity, text, duration).show();
    }
}
