/*
 * Receives the end of a Facebook login: the access token, a cancel or the error.
 */
package com.zenmelin.android.channels.FBLoginLibrary;

import com.facebook.AccessToken;
import com.facebook.FacebookException;

public interface LTFBOnCompleteListener {
    void onCompleted(AccessToken accessToken);

    void onCancel();

    void onError(FacebookException e);
}
