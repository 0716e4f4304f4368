// Stand-in for the Facebook SDK (not served here): opens the login screen for an activity result.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"), 64206);
    }

    /**
     * This only clears the current profile, unlike the Facebook SDK's logOut, which also clears
     * the current access token.
     */
    public void logOut() {
        Profile.setCurrentProfile(null);
    }
}
