/*
 * Login-page web dialog for this channel that adds nothing of its own. Each of its four
 * constructors passes its arguments unchanged to the matching LTBase_OverseaKor_LTAccountWebview
 * constructor, so it inherits the third-party login bridge handler defined there.
 */
package com.zenmelin.android.channels.OverseaKor.account;

import android.content.Context;

import com.zenmelin.sdk.base.jswebview.LTJsWebviewBase;

public class LTBase_OverseaKor_LTAccountLoginWebview extends LTBase_OverseaKor_LTAccountWebview {
    public LTBase_OverseaKor_LTAccountLoginWebview(Context context) {
        super(context);
    }
    public LTBase_OverseaKor_LTAccountLoginWebview(Context context, int theme) {
        super(context, theme);
    }
    public LTBase_OverseaKor_LTAccountLoginWebview(Context context, LTJsWebviewBase.ZenmeLin_Webview_Base_Close_callback close_callback) {
        super(context, close_callback);
    }
    public LTBase_OverseaKor_LTAccountLoginWebview(Context context, int theme, LTJsWebviewBase.ZenmeLin_Webview_Base_Close_callback close_callback) {
        super(context, theme, close_callback);
    }
}
