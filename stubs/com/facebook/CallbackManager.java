// Stand-in for the Facebook SDK (not served here): turns the login screen's activity result into callbacks.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import com.facebook.login.LoginResult;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    final class Impl implements CallbackManager {
        public FacebookCallback<LoginResult> callback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != 64206) return false;
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
            } else if (data.getStringExtra("error") != null) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                // Token, user id and name come from plain string extras here, unlike the Facebook
                // SDK, which reads its login activity's result.
                AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id"));
                if (data.getStringExtra("name") != null) Profile.setCurrentProfile(new Profile(data.getStringExtra("name")));
                callback.onSuccess(new LoginResult(token));
            }
            return true;
        }
    }
}
