/*
 * Dialog hosting a bridge-enabled web view. The constructor wires the page's close request to
 * dismissing the dialog and then notifying a callback, and show_webview shows the dialog before
 * loading the address.
 */
package com.zenmelin.sdk.base.jswebview;

import android.app.Dialog;
import android.content.Context;

import com.zenmelin.utils.jsbridge.BridgeHandler;
import com.zenmelin.utils.jsbridge.BridgeWebView;
import com.zenmelin.utils.jsbridge.CallBackFunction;

/**
 * Full-screen dialog around a BridgeWebView showing one of the platform's pages. The page closes
 * it through the handler "invokeSdkCloseWebview", which also calls the close callback.
 */
public class LTJsWebviewBase extends Dialog {

    public interface ZenmeLin_Webview_Base_Close_callback {
        void onClose();
    }

    protected BridgeWebView mWebView;
    /**
     * Read only when the page asks to close, so a callback set later through the setter replaces
     * the constructor's one; null means nobody is told.
     */
    protected ZenmeLin_Webview_Base_Close_callback mClose_callback;

    public LTJsWebviewBase(Context context, int theme, ZenmeLin_Webview_Base_Close_callback close_callback) {
        super(context, theme);
        mClose_callback = close_callback;
        mWebView = new BridgeWebView(context);
        setContentView(mWebView);
        mWebView.registerHandler("invokeSdkCloseWebview", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Dismissed before the callback runs, so the callback sees the dialog already
                // closed; the page's CallBackFunction is never answered.
                dismiss();
                if (mClose_callback != null) {
                    mClose_callback.onClose();
                }
            }
        });
    }

    public void setWebview_Base_Close_callback(ZenmeLin_Webview_Base_Close_callback close_callback) {
        mClose_callback = close_callback;
    }

    public void show_webview(String url) {
        show();
        mWebView.loadUrl(url);
    }
}
