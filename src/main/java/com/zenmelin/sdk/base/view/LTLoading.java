package com.zenmelin.sdk.base.view;

import com.solrolin.applesignin.lib.view.SolroLin_AppleSignIn_Loading;

/**
 * The SDK's loading dialog is the Apple sign-in library's one: LTLoading.show_Loading and
 * LTLoading.stop_Loading are its static methods under this name, sharing its single dialog.
 */
public class LTLoading extends SolroLin_AppleSignIn_Loading {
}
