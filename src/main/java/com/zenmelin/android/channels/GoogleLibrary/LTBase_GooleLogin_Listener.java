/*
 * Receives the outcome of Google sign-in and the end of sign-out and of access revocation.
 */
package com.zenmelin.android.channels.GoogleLibrary;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public interface LTBase_GooleLogin_Listener {
    void onLoginSuccess(GoogleSignInAccount googleSignInAccount);

    void onLoginFaile();

    void onLogoutSuccess();

    void onRevokeAccessSuccess();
}
