// Stand-in for Google Sign-In (not served here): hands out the sign-in Intent; sign-out always succeeds.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        Log.i("GoogleSignIn", "signOut");
        return new Task<>(null, null);
    }

    public Task<Void> revokeAccess() {
        Log.i("GoogleSignIn", "revokeAccess");
        return new Task<>(null, null);
    }
}
