/*
 * Builds a no-title dialog from a style, a layout and view ids all looked up by name, hides the
 * title view, fills the message and wires each button to the listener.
 */
package com.zenmelin.sdk.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenmelin.sdk.utils.res.LTRhelperUtil;

/**
 * A message with a confirm button and, unless singleButton, a cancel button. Only the buttons
 * close it; each calls the listener.
 */
public class LTTip extends Dialog {

    public interface OnTipClickListener {
        void onClickConfirm();

        void onClickCancel();
    }

    /**
     * The listener must not be null, since both click handlers call it without a check. Neither
     * handler calls dismiss, so closing the dialog is left to the listener.
     */
    public LTTip(Activity activity, boolean singleButton, String confirm, String cancel, String message,
                 final OnTipClickListener listener) {
        super(activity, LTRhelperUtil.getStyleResIDByName(activity, "ltbase_dialog_style_notitle"));
        setContentView(LTRhelperUtil.getLayoutResIDByName(activity, "ltbase_korsdk_tipdialog_layout"));
        // Back presses cannot close it, so it ends only through code reacting to a button.
        setCancelable(false);
        // The layout's title view is always hidden; only the notice text is shown.
        findViewById(LTRhelperUtil.getIdResIDByName(activity, "tiptitle")).setVisibility(View.GONE);
        ((TextView) findViewById(LTRhelperUtil.getIdResIDByName(activity, "tipDialog_notice"))).setText(message);
        Button confirmButton = findViewById(LTRhelperUtil.getIdResIDByName(activity, "tip_btn_confirm"));
        Button cancelButton = findViewById(LTRhelperUtil.getIdResIDByName(activity, "tip_btn_cancel"));
        confirmButton.setText(confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickConfirm();
            }
        });
        // With singleButton the cancel button is hidden and gets no text or listener, so
        // onClickCancel is never called and cancel may be null.
        if (singleButton) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickCancel();
                }
            });
        }
    }
}
