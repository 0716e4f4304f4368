/*
 * Adapts the Google Play charging class to the SDK's union callbacks. The constructor creates and
 * initialises one LTBase_GooglePay_Charging and registers a listener that turns its result codes
 * into LTBaseUnionCallBack calls. Analysis_ChargrInfo must run before payment, because it stores
 * the product id that payment passes to Pay. onActivityResult and Channel_Extend forward to the
 * charging object, and a successful purchase also sends an analytics "purchase" event through
 * LTBaseSDK.
 */
package com.zenmelin.android.channels.OverseaKor;

import android.content.Intent;

import com.bh.sdk.Interface.LTBaseSDK;
import com.zenmelin.android.channels.GooglePayLibrary.LTBaseGooglePaymentListener;
import com.zenmelin.android.channels.GooglePayLibrary.LTBase_GooglePay_Charging;
import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.base.LTBaseUnionCallBack;
import com.zenmelin.sdk.base.utils.LTSDKUtils;
import com.zenmelin.sdk.utils.Log.Logs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LTBase_OverseaKor_Payment {


    private LTBase_GooglePay_Charging mLTBase_GooglePay_Charging;

    /**
     * Set only by Analysis_ChargrInfo; null until one parse has succeeded.
     */
    private String SKU;

    public LTBase_OverseaKor_Payment() {

        super();
        mLTBase_GooglePay_Charging = new LTBase_GooglePay_Charging();
        mLTBase_GooglePay_Charging.Init();
        // Instance field initialisers run before the constructor body, so the listener declared
        // below is already non-null here.
        mLTBase_GooglePay_Charging.setPaymentListener(mLTBaseGooglePaymentListener);
    }

    private LTBaseGooglePaymentListener mLTBaseGooglePaymentListener = new LTBaseGooglePaymentListener() {
        @Override
        public void LTBaseSDKPayCallBack(int code, String promError, String orderID) {

            // Code mapping: 11 is success plus the analytics log; 102 and -4 fail with their own
            // code; 103 and 13 both fail as 103; any other code reports PaymentOrderSuccess.
            if (11 == code) {

                LTBaseUnionCallBack.PaymentSuccess();
                sendPaymentSuccessLog(code, promError, orderID);
            } else if (102 == code || -4 == code) {
                LTBaseUnionCallBack.PaymentFail(code);
            } else {

                if (103 == code || 13 == code) {

                    LTBaseUnionCallBack.PaymentFail(103);
                } else {
                    LTBaseUnionCallBack.PaymentOrderSuccess();
                }
            }
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (null != mLTBase_GooglePay_Charging) {

            mLTBase_GooglePay_Charging.onActivityResultPay(requestCode, resultCode, data);
        }
    }

    public String Channel_Extend(String... ext) {


        if (null != mLTBase_GooglePay_Charging) {

            mLTBase_GooglePay_Charging.Channel_Spreads(ext);
        }
        // Always returns null, whatever the arguments.
        return null;
    }

    public void payment() {

        if (null != mLTBase_GooglePay_Charging) {

            // SKU comes from the last successful Analysis_ChargrInfo; if none has run, Pay
            // receives null.
            mLTBase_GooglePay_Charging.Pay(SKU);
        }
    }


    public boolean Analysis_ChargrInfo(JSONObject jsonObject) {

        Logs.i("LTBaseSDKLog", "Analysis_ChargrInfo  jsonObject = " + jsonObject);

        try {
            SKU = jsonObject.getString("google_product_id");
        } catch (JSONException e) {

            e.printStackTrace();
            return false;
        }

        return true;
    }

    private void sendPaymentSuccessLog(int responseCode, String promError, String orderID) {


        String price = LTBaseDataCollector.getInstance().getChargeInfo().getCurrencyPrice();
        Logs.fi("LTBaseSDKLog", " sendPaymentSuccessLog price  = " + price);
        // The stored currency price must be numeric text, since Float.parseFloat throws
        // NumberFormatException otherwise.
        float payPrice = Float.parseFloat(price);
        float mPrice = 0;

        String currency = LTSDKUtils.isEmpty(LTBaseDataCollector.getInstance().getChargeInfo().getOthercCurrencyType()) ? LTBaseDataCollector.getInstance().getChargeInfo().getCurrencyType() : "KRW";

        // The reported price is the parsed price times 100, for example "1.5" becomes 150.0.
        mPrice = payPrice * 100;

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("price", mPrice);
        parameters.put("userId", LTBaseDataCollector.getInstance().getUserInfo().getUserID());
        parameters.put("orderId", orderID);
        parameters.put("contentId", LTBaseDataCollector.getInstance().getChargeInfo().getPropId());
        // Both currency keys are fixed to KRW regardless of the charge info.
        parameters.put("af_currency", "KRW");
        parameters.put("currency","KRW");

        // Sent under the event name "purchase" through the SDK instance for the collector's stored
        // activity.
        LTBaseSDK.getInstance(LTBaseDataCollector.getInstance().getmActivity())
                .LTBaseSDKSendAnalyticsInfoLog("purchase", parameters);
    }
}
