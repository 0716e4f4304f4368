package com.zenmelin.sdk.base.Pay.Official;

import android.content.Context;

import com.zenmelin.sdk.base.jswebview.LTJsWebviewBase;

/**
 * The platform's own payment page; a store payment started from it closes it first.
 */
public class LTOfficialPayWebView extends LTJsWebviewBase {

    public LTOfficialPayWebView(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen, null);
    }

    public void closeDialog() {
        dismiss();
    }
}
