package com.zenmelin.android.channels.GooglePayLibrary;

/**
 * Result of a Google Play payment: 11 success, 16 order created, 102 failed, 103 cancelled.
 */
public interface LTBaseGooglePaymentListener {
    void LTBaseSDKPayCallBack(int code, String propId, String orderID);
}
