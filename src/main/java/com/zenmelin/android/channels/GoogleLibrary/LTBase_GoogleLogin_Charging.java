/*
 * Init builds a client that also asks for the email, and it must run before Login or
 * Channel_Spreads. Login and the sign-out and revoke callbacks use the activity stored in the data
 * collector at that moment. That activity has to pass its results to onActivityResult.
 */
package com.zenmelin.android.channels.GoogleLibrary;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.utils.Log.Logs;

/**
 * Google sign-in: Login opens Google's sign-in screen, whose activity result gives the account.
 * Channel_Spreads takes "GLoginMethodName_signOut" and "GLoginMethodName_revokeAccess"; their
 * end is told to the listener handed over by the latest sign-in, if any.
 */
public class LTBase_GoogleLogin_Charging {
    /**
     * Request code that picks this flow's result out of those the activity forwards.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleSignInClient mClient;
    private LTBase_GooleLogin_Listener mListener;

    public void Init() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mClient = GoogleSignIn.getClient(activity(), options);
    }

    private static Activity activity() {
        return LTBaseDataCollector.getInstance().getmActivity();
    }

    public void setGooleLoginListener(LTBase_GooleLogin_Listener listener) {
        mListener = listener;
    }

    public void Login() {
        activity().startActivityForResult(mClient.getSignInIntent(), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests are left to other handlers.
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        try {
            // getResult throws ApiException whenever sign-in did not succeed, including a cancel.
            // The status code goes to the log and the listener hears onLoginFaile.
            mListener.onLoginSuccess(GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class));
        } catch (ApiException e) {
            Logs.fi("LTBaseSDKLog", "Google sign-in failed, status = " + e.getStatusCode());
            mListener.onLoginFaile();
        }
    }

    public void Channel_Spreads(String... parameters) {
        // parameters[0] names the action, and any other name does nothing.
        if ("GLoginMethodName_signOut".equals(parameters[0])) {
            // Passing the activity ties the completion listener to its lifecycle, so the listener
            // is dropped once the activity stops.
            mClient.signOut().addOnCompleteListener(activity(), new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // With no listener set, the end is not reported.
                    if (mListener != null) {
                        mListener.onLogoutSuccess();
                    }
                }
            });
        } else if ("GLoginMethodName_revokeAccess".equals(parameters[0])) {
            mClient.revokeAccess().addOnCompleteListener(activity(), new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (mListener != null) {
                        mListener.onRevokeAccessSuccess();
                    }
                }
            });
        }
    }
}
