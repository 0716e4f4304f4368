package com.zenmelin.sdk.base.account.ui;

import android.content.Context;

import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.base.LTBaseUnionCallBack;
import com.zenmelin.sdk.base.account.net.LTBaseAccountNet;
import com.zenmelin.sdk.base.bean.LTUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logins without a page: a stored tourist by user id, a stored user by name (or phone or email)
 * and password or by access token; and the login reply that an account page hands over. Each
 * ends in login success or login failure.
 */
public class LTAccountLogin {
    private final Context mContext;

    public LTAccountLogin(Context context) {
        mContext = context;
    }

    public void Login_TouristAuth(String userId) {
        login("palm.platform.ucenter.touristLogin", "userId", userId);
    }

    public void Login_AutoLogin(String userName, String userPwd, LTUserInfo storedUser) {
        login("palm.platform.ucenter.login", "userName", userName, "userPwd", userPwd);
    }

    public void Login_AutoLogin_accessToken(String userName, String accessToken, LTUserInfo storedUser) {
        login("palm.platform.ucenter.accessTokenLogin", "userName", userName, "accessToken", accessToken);
    }

    public void LTBase_Login_SupportPreApi(String userName, String userPwd) {
        login("palm.platform.ucenter.login", "userName", userName, "userPwd", userPwd);
    }

    /** The user of a platform login reply becomes the current user, and the game hears of it. */
    private static void loginReply(JSONObject reply, boolean isSwitchAccount) throws JSONException {
        LTUserInfo user = new LTUserInfo();
        user.praseToBaseInfo_Server(reply);
        LTBaseDataCollector.getInstance().setUserInfo(user);
        LTBaseUnionCallBack.LoginSuccess(isSwitchAccount);
    }

    private void login(String service, String... keysAndValues) {
        JSONObject request = new JSONObject();
        try {
            request.put("service", service)
                    .put("sessionId", LTBaseDataCollector.getInstance().getNetInitData().getSessionId());
            for (int i = 0; i < keysAndValues.length; i += 2) {
                request.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LTBaseDataCollector.isExecuteLogin = true;
        new LoginNet(mContext, callback(false)).login(request);
    }

    /** A page's login reply gets the checks of a request's reply, as a web start (isWebStart). */
    static void pageReply(Context context, String reply, boolean isSwitchAccount) {
        new LoginNet(context, callback(isSwitchAccount)).pageReply(reply);
    }

    private static LTBaseAccountNet.Account_Net_callback callback(final boolean isSwitchAccount) {
        return new LTBaseAccountNet.Account_Net_callback() {
            @Override
            public void Fail(int code, String message) {
                LTBaseDataCollector.isExecuteLogin = false;
                LTBaseUnionCallBack.LoginFail(code, message);
            }

            @Override
            public void Success(String data, JSONObject jsonObject) {
                LTBaseDataCollector.isExecuteLogin = false;
                try {
                    loginReply(jsonObject, isSwitchAccount);
                } catch (JSONException e) {
                    Fail(-6, data);
                }
            }
        };
    }

    /** An account request whose accepted reply (see LTBaseAccountNet.Response) is a success. */
    private static class LoginNet extends LTBaseAccountNet {
        LoginNet(Context context, Account_Net_callback callback) {
            super(context, callback);
        }

        void login(JSONObject request) {
            if (IsUrl()) {
                startTask(DefineUrl, request.toString());
            }
        }

        void pageReply(String reply) {
            isWebStart = true;
            Response(reply);
        }

        @Override
        protected boolean Response(String result) {
            if (!super.Response(result)) {
                return false;
            }
            try {
                mCallback.Success(result, new JSONObject(result));
            } catch (JSONException e) {
                mCallback.Fail(-6, result);
            }
            return true;
        }
    }
}
