package com.zenmelin.sdk.base.account.ui;

import android.content.Context;

import com.zenmelin.android.channels.Info.LTBase_Channels_Info;
import com.zenmelin.sdk.base.jswebview.LTJsWebviewBase;

/**
 * The account page dialog of the channel: the channel's class is found by name as the channel
 * is (package + ".account." + channel prefix + "_LTAccountLoginWebview"), so its own handlers are
 * registered; a channel without one gets the plain LTAccountWebview. One dialog per context.
 */
public class LTAccountLoginWebview {
    private static LTAccountLoginWebview instance;
    private final Context mContext;
    private final LTAccountWebview mWebview;
    private LTJsWebviewBase.ZenmeLin_Webview_Base_Close_callback mCloseCallback;

    private LTAccountLoginWebview(Context context) {
        mContext = context;
        LTBase_Channels_Info info = new LTBase_Channels_Info();
        String name = info.getPackageName() + ".account."
                + info.getClassName().replace("_Charging", "_LTAccountLoginWebview");
        LTAccountWebview webview;
        try {
            webview = (LTAccountWebview) Class.forName(name).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            webview = new LTAccountWebview(context);
        }
        mWebview = webview;
    }

    public static synchronized LTAccountLoginWebview getInstance(Context context) {
        if (instance == null || instance.mContext != context) {
            instance = new LTAccountLoginWebview(context);
        }
        return instance;
    }

    /** The close callback of the next page shown: it belongs to that page alone. */
    public void setWebview_Base_Close_callback(LTJsWebviewBase.ZenmeLin_Webview_Base_Close_callback close_callback) {
        mCloseCallback = close_callback;
    }

    public void SetisSwittch(boolean isSwitch) {
        mWebview.SetisSwittch(isSwitch);
    }

    public void show_webview(String url) {
        mWebview.setWebview_Base_Close_callback(mCloseCallback);
        mCloseCallback = null;
        mWebview.show_webview(url);
    }

    /** The login page, which has no close callback. */
    public void show_webview_login(String url) {
        mCloseCallback = null;
        show_webview(url);
    }
}
