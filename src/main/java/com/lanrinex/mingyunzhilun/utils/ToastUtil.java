package com.lanrinex.mingyunzhilun.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtil {

    /** Shows the string resource as a short toast on the UI thread. */
    public static void showByResIDS(final int resId, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
