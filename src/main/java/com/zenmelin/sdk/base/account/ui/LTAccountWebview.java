package com.zenmelin.sdk.base.account.ui;

import android.content.Context;

import com.zenmelin.sdk.base.jswebview.LTJsWebviewBase;
import com.zenmelin.sdk.base.utils.LTSDKUtils;
import com.zenmelin.utils.jsbridge.BridgeHandler;
import com.zenmelin.utils.jsbridge.CallBackFunction;

/**
 * The platform's account pages. When the page has logged a user in, it calls
 * "invokeSdkLoginSuccess" with the platform's reply; once the reply passes the checks of
 * LTAccountLogin.pageReply the user becomes the current one and the game hears of a login, or of
 * a switch when the page was opened to switch accounts. A channel
 * with third-party logins registers "invokeSdkThirdLogin" in invokeSdkThirdLogin.
 */
public class LTAccountWebview extends LTJsWebviewBase {
    private static final int THEME = android.R.style.Theme_Light_NoTitleBar_Fullscreen;
    private boolean isSwitch = false;

    public LTAccountWebview(Context context) {
        this(context, THEME, null);
    }

    public LTAccountWebview(Context context, int theme) {
        this(context, theme, null);
    }

    public LTAccountWebview(Context context, ZenmeLin_Webview_Base_Close_callback close_callback) {
        this(context, THEME, close_callback);
    }

    public LTAccountWebview(Context context, int theme, ZenmeLin_Webview_Base_Close_callback close_callback) {
        super(context, theme, close_callback);
        mWebView.registerHandler("invokeSdkLoginSuccess", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                boolean switching = isSwitch;
                dismiss();
                LTAccountLogin.pageReply(getContext(), LTSDKUtils.WebViewDataDeCode(data), switching);
            }
        });
        invokeSdkThirdLogin();
    }

    /** A switch request lasts while its page is shown: a page closed without a login ends it. */
    @Override
    protected void onStop() {
        super.onStop();
        isSwitch = false;
    }

    protected void invokeSdkThirdLogin() {
    }

    public void SetisSwittch(boolean isSwitch) {
        this.isSwitch = isSwitch;
    }
}
