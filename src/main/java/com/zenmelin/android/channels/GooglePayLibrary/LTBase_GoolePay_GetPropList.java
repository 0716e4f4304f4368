/*
 * Posts the session id to the billing server's Google Play prop-list endpoint and passes the reply
 * to the caller's callback. startGetPropList stores the callback and starts the request through
 * LTNetBase, and Response parses the reply. A reply whose status is "1" gives its "data" array to
 * Success with code 0. Any other status gives the server's errorCode and errorDesc to Fail, and an
 * unparsable reply or a missing field gives Fail(-6, raw reply).
 */
package com.zenmelin.android.channels.GooglePayLibrary;

import android.app.Activity;

import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.base.net.LTNetBase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets the products that the billing server sells through Google Play: an array of
 * {"productId": Google product id, "code": the game's product id}.
 */
public class LTBase_GoolePay_GetPropList extends LTNetBase {

    public interface GetGSCPropList_Net_callback {
        void Fail(int code, String msg);

        void Success(int code, JSONArray propList);
    }

    private GetGSCPropList_Net_callback mCallback;

    public LTBase_GoolePay_GetPropList(Activity activity) {
        super(activity);
    }

    public void startGetPropList(GetGSCPropList_Net_callback callback) {
        mCallback = callback;
        String sessionId = LTBaseDataCollector.getInstance().getNetInitData().getSessionId();
        // JSONObject.quote escapes the session id, so a quote or backslash in it cannot break the
        // JSON body.
        startTask(LTBaseDataCollector.getInstance().getNetInitData().getBillingUrl()
                + "/palmBilling/googlePlayPay/propList.do", "{\"sessionId\":" + JSONObject.quote(sessionId) + "}");
    }

    @Override
    protected boolean Response(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if ("1".equals(json.getString("status"))) {
                mCallback.Success(0, json.getJSONArray("data"));
                return true;
            }
            // This runs for any status other than "1". A non-numeric errorCode throws
            // NumberFormatException, which the catch turns into Fail(-6, response).
            mCallback.Fail(Integer.parseInt(json.getString("errorCode")), json.optString("errorDesc"));
        } catch (Exception e) {
            mCallback.Fail(-6, response);
        }
        return false;
    }
}
