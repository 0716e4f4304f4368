/*
 * Starts a login for this channel from the locally stored user list. When the first stored record
 * has login flag 0, it is signed in again natively through LTAccountLogin; otherwise a web login
 * page is shown. The current login type on the shared LTBaseDataCollector is set to 0 for the
 * native path and to 1 for either web page before that login starts. The user list and the native
 * login use the collector's activity, while the web pages use the passed context.
 */
package com.zenmelin.android.channels.OverseaKor.account;

import android.content.Context;

import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.base.account.ui.LTAccountLogin;
import com.zenmelin.sdk.base.account.ui.LTAccountLoginWebview;
import com.zenmelin.sdk.base.bean.LTUserInfo;
import com.zenmelin.sdk.base.bean.LTUserInfoDatabase;
import com.zenmelin.sdk.utils.Log.Logs;

import java.util.List;

public class LTBase_OverseaKor_LTAccount {
    public LTBase_OverseaKor_LTAccount() {
    }

    public static void Login(Context mContext) {
        // Only index 0 is read below, so the record at the head of this list alone decides which
        // path is taken.
        List<LTUserInfo> mUserList = LTUserInfoDatabase.getUserInfoList(LTBaseDataCollector.getInstance().getmActivity(), false, false);
        Logs.i("LTBaseSDKLog", " mUserList.size = " + mUserList.size());
        if (mUserList.size() > 0) {
            LTUserInfo mUserInfo = mUserList.get(0);
            Logs.i("LTBaseSDKLog", " mUserList.getUserLoginFlag = " + mUserInfo.getUserLoginFlag());
            // Flag 0 re-uses the stored record; any other value sends the user to the
            // switch-account page instead.
            if (mUserInfo.getUserLoginFlag() == 0) {
                LTAccountLogin Zenmelin_AccountLogin = new LTAccountLogin(LTBaseDataCollector.getInstance().getmActivity());
                LTBaseDataCollector.getInstance().setCurrentUserLoginType(0);
                // User type 1 is a tourist and is re-authenticated by user ID only, with no
                // password.
                if (mUserInfo.getUserType() == 1) {
                    Zenmelin_AccountLogin.Login_TouristAuth(mUserInfo.getUserID());
                } else if (mUserInfo.getUserLoginType().startsWith("accessToken") || mUserInfo.getUserLoginType().startsWith("thirdHidden")) {
                    mUserInfo.setUserLoginType("accessTokenLogin");
                    Zenmelin_AccountLogin.Login_AutoLogin_accessToken(mUserInfo.getUserName(), mUserInfo.getUserPwd(), mUserInfo);
                } else {
                    // For password logins the account identifier follows the current user type.
                    // For example, "email" sends getUserEmail with the stored password, and any
                    // type other than phone or email sends the user name.
                    String userType = mUserInfo.getCurrentUserType();
                    if (userType.equals("phone")) {
                        Zenmelin_AccountLogin.Login_AutoLogin(mUserInfo.getUserPhone(), mUserInfo.getUserPwd(), mUserInfo);
                    } else if (userType.equals("email")) {
                        Zenmelin_AccountLogin.Login_AutoLogin(mUserInfo.getUserEmail(), mUserInfo.getUserPwd(), mUserInfo);
                    } else {
                        Zenmelin_AccountLogin.Login_AutoLogin(mUserInfo.getUserName(), mUserInfo.getUserPwd(), mUserInfo);
                    }
                }
            } else {
                LTBaseDataCollector.getInstance().setCurrentUserLoginType(1);
                String AccountSwittchLoginUrl = LTBaseDataCollector.getInstance().getNetInitData().getAccountSwittchLoginUrl();
                LTAccountLoginWebview.getInstance(mContext).show_webview_login(AccountSwittchLoginUrl);
            }
        } else {
            // An empty stored list opens the plain login page rather than the switch-account page.
            LTBaseDataCollector.getInstance().setCurrentUserLoginType(1);
            String LoginUrl = LTBaseDataCollector.getInstance().getNetInitData().getAccountLoginUrl();
            LTAccountLoginWebview.getInstance(mContext).show_webview_login(LoginUrl);
        }

    }
}
