package com.solrolin.applesignin.lib;

import android.app.Activity;

import com.solrolin.applesignin.lib.Listener.SolroLin_AppleSignIn_Listener;
import com.solrolin.applesignin.lib.view.SolroLin_AppleSignIn_WebView;

/**
 * Starts Apple sign-in: each call opens a new sign-in page with its toolbar.
 */
public class SolroLin_AppleSignIn {
    private final Activity mActivity;

    public SolroLin_AppleSignIn(Activity activity) {
        mActivity = activity;
    }

    public void AppleSignInlogin(String clientId, String redirectUrl, String state, SolroLin_AppleSignIn_Listener listener) {
        new SolroLin_AppleSignIn_WebView(mActivity, true).appsignin(clientId, redirectUrl, state, listener);
    }
}
