/*
 * Shows a two-button dialog that back and outside touches cannot dismiss, so the player has to
 * pick a button, and that button's listener runs on the click.
 */
package com.lanrinex.mingyunzhilun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertHandler {

    /** Shows a dialog with a title, a message, a positive and a negative button. */
    public static void showAlertDialog(Activity activity, String title, String msg, String positive,
                                       String negative, DialogInterface.OnClickListener onPositive,
                                       DialogInterface.OnClickListener onNegative) {
        // Call this on the UI thread, since show() opens the dialog at once.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative)
                .setCancelable(false)
                .show();
    }
}
