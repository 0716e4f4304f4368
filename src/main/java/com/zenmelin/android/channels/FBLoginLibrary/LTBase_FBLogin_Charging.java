/*
 * Wraps Facebook login. Init creates the callback manager and registers the handler with the
 * shared LoginManager, and Login starts the flow. The activity's results must be passed to
 * onActivityResult so the manager can deliver success, cancel or error to the listener.
 */
package com.zenmelin.android.channels.FBLoginLibrary;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Facebook login with read permissions; the result reaches the listener set last.
 */
public class LTBase_FBLogin_Charging {
    private final Activity mActivity;
    private CallbackManager mCallbackManager;
    private LTFBOnCompleteListener mListener;

    public LTBase_FBLogin_Charging(Activity activity) {
        mActivity = activity;
    }

    public void Init() {
        // Init must run before Login and onActivityResult; until then the manager is null.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // A listener has to be set before a result arrives; the one set last receives it.
                mListener.onCompleted(result.getAccessToken());
            }

            @Override
            public void onCancel() {
                mListener.onCancel();
            }

            @Override
            public void onError(FacebookException e) {
                mListener.onError(e);
            }
        });
    }

    public void setFBOnCompleteListener(LTFBOnCompleteListener listener) {
        mListener = listener;
    }

    public void Login() {
        // Asks only for the profile and email read permissions.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
