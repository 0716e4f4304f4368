package com.lanrinex.mingyunzhilun.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

public class ProgressUtil {

    /** Shows a spinner that the user cannot cancel; msg may be null. */
    public static Dialog showWaitProgress(Activity activity, String msg) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideProgress(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
