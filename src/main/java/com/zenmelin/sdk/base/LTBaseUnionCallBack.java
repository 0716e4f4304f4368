/*
 * Turns SDK outcomes into calls on the game's LTBaseSDKListener and logs each one before the game
 * is called. Login and logout also update the shared login flag. Login success first lets the
 * current channel finish verification, then gives the game result 4 with user data built from the
 * current user's token. Payment outcomes use 11 for success and 16 for order success with the
 * current order id, or the given failure code with an empty order id.
 */
package com.zenmelin.sdk.base;

import com.bh.sdk.SolroLinUserData;
import com.zenmelin.sdk.base.Listener.LTBaseSDKListener;
import com.zenmelin.sdk.base.channels.LTChannelsManage;
import com.zenmelin.sdk.utils.Log.Logs;

/**
 * The one place that calls the game's LTBaseSDKListener. Every result is also logged.
 */
public class LTBaseUnionCallBack {
    private static final String TAG = "LTBaseSDKLog";

    /**
     * The listener is looked up at each call, so setSDKListener must have run before any callback
     * here.
     */
    private static LTBaseSDKListener listener() {
        return LTBaseDataCollector.getInstance().getSDKListener();
    }

    public static void InitSuccess() {
        Logs.fi(TAG, "UnionCallBack InitSuccess");
        // 1 is init success, and InitFail passes the caller's own code.
        listener().LTBaseSDKInitCallBack(1, "");
    }

    public static void InitFail(int code, String msg) {
        Logs.fi(TAG, "UnionCallBack InitFail code=" + code + " msg=" + msg);
        listener().LTBaseSDKInitCallBack(code, msg);
    }

    /** The channel finishes the login (LoginVerifySuccess) before the game is told, with result 4. */
    public static void LoginSuccess(boolean isSwitchAccount) {
        // The flag is set before the channel and game callbacks, so both already see isLogin as
        // true.
        LTBaseDataCollector.getInstance().setLogin(true);
        LTChannelsManage.getInstance().getChannel().LoginVerifySuccess();
        // The token comes from the user already stored in LTBaseDataCollector, so the caller sets
        // that user first, as LTAccountLogin.loginReply does.
        SolroLinUserData userData = new SolroLinUserData(LTBaseDataCollector.getInstance().getUserInfo().getToken());
        Logs.fi(TAG, "UnionCallBack LoginSuccess isSwitchAccount=" + isSwitchAccount);
        if (isSwitchAccount) {
            listener().LTBaseSDKSwitchLoginCallBack(4, "", userData);
        } else {
            listener().LTBaseSDKLoginCallBack(4, "", userData);
        }
    }

    public static void LoginFail(int code, String msg) {
        Logs.fi(TAG, "UnionCallBack LoginFail code=" + code + " msg=" + msg);
        listener().LTBaseSDKLoginCallBack(code, msg, null);
    }

    public static void LogoutSuccess() {
        LTBaseDataCollector.getInstance().setLogin(false);
        Logs.fi(TAG, "UnionCallBack LogoutSuccess");
        listener().LTBaseSDKLogoutCallBack(1, "");
    }

    public static void PaymentSuccess() {
        Logs.fi(TAG, "UnionCallBack PaymentSuccess");
        // A charge info must have been set with setChargeInfo, and the order id reported is that
        // order's.
        listener().LTBaseSDKPayCallBack(11, "", LTBaseDataCollector.getInstance().getChargeInfo().getOrderId());
    }

    public static void PaymentOrderSuccess() {
        Logs.fi(TAG, "UnionCallBack PaymentOrderSuccess");
        listener().LTBaseSDKPayCallBack(16, "", LTBaseDataCollector.getInstance().getChargeInfo().getOrderId());
    }

    public static void PaymentFail(int code) {
        Logs.fi(TAG, "UnionCallBack PaymentFail code=" + code);
        // On failure the order id is empty and the message is blank.
        listener().LTBaseSDKPayCallBack(code, "", "");
    }

    public static void ExitGame() {
        Logs.fi(TAG, "UnionCallBack ExitGame");
        listener().LTBaseSDKExitgameCallBack(1, "");
    }
}
