// Stand-in for Google Sign-In (not served here): reads the signed-in account from the result Intent extras.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    /**
     * The activity and options are ignored here, unlike Google Sign-In, which configures the
     * client from the options.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) return new Task<>(null, new ApiException(12501));
        if (data.getStringExtra("id") == null) {
            return new Task<>(null, new ApiException(data.getIntExtra("error", 12501)));
        }
        String photo = data.getStringExtra("photoUrl");
        return new Task<>(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken"),
                data.getStringExtra("email"), data.getStringExtra("displayName"), data.getStringExtra("familyName"),
                data.getStringExtra("givenName"), data.getStringExtra("serverAuthCode"),
                photo == null ? null : Uri.parse(photo)), null);
    }
}
