package com.zenmelin.sdk.base.Listener;

import com.bh.sdk.SolroLinUserData;

/**
 * The game's callbacks; LTBaseUnionCallBack is the only caller. Results: init 1 = success,
 * login and switch login 4 = success.
 */
public interface LTBaseSDKListener {
    void LTBaseSDKInitCallBack(int result, String msg);

    void LTBaseSDKLoginCallBack(int result, String msg, SolroLinUserData userData);

    void LTBaseSDKSwitchLoginCallBack(int result, String msg, SolroLinUserData userData);

    void LTBaseSDKLogoutCallBack(int result, String msg);

    void LTBaseSDKPayCallBack(int result, String msg, String orderId);

    void LTBaseSDKExitgameCallBack(int code, String msg);
}
