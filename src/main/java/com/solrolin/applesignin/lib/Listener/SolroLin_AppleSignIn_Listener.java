package com.solrolin.applesignin.lib.Listener;

/**
 * Result of an Apple sign-in page.
 */
public interface SolroLin_AppleSignIn_Listener {
    void AppleSignIn_Success(String state, String code, String id_token);

    void AppleSignIn_Fail();

    void AppleSignIn_Cancel();
}
