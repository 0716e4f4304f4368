/*
 * Page-to-native call bridge. The constructor enables JavaScript and exposes a JsInterface object
 * under a fixed global name, and registerHandler fills a name-to-handler map. Each page call is
 * reposted to the main thread, looked up there, and given a callback that runs a script calling
 * back into the page with the call's id.
 */
package com.zenmelin.utils.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView whose page calls native handlers: window.ZenmelinBridge.callHandler(name, data,
 * callbackId) runs the handler registered under name on the main thread, and its answer comes
 * back to the page as window.ZenmelinBridgeCallback(callbackId, answer).
 */
public class BridgeWebView extends WebView {
    public static final String JS_INTERFACE = "ZenmelinBridge";
    /**
     * Same-name registrations replace the earlier handler; lookups happen on the main thread when
     * a call runs.
     */
    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link loads inside this view instead of handing them to
        // another app.
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new JsInterface(), JS_INTERFACE);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        mHandlers.put(name, handler);
    }

    public class JsInterface {
        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            // JavascriptInterface methods run on a WebView background thread, so lookup and
            // handler are posted to the main looper, where handlers may touch views, such as
            // dismissing a dialog.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = mHandlers.get(name);
                    if (handler == null) {
                        // Unknown names are dropped without an answer, so the page's callback for
                        // that id never fires.
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            // Id and answer go as they are into single-quoted literals: for id 7
                            // and answer ok the page runs window.ZenmelinBridgeCallback('7','ok').
                            evaluateJavascript("window.ZenmelinBridgeCallback('" + callbackId + "','" + answer + "')", null);
                        }
                    });
                }
            });
        }
    }
}
