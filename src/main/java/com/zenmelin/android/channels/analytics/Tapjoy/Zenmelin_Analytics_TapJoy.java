/*
 * Passes analytics events to Tapjoy. The lifecycle and init methods only log. SendAnalyticsInfoLog
 * sends a purchase to trackPurchase when longtukey is "purchase", and sends every other key to
 * trackEvent as a custom event.
 */
package com.zenmelin.android.channels.analytics.Tapjoy;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zenmelin.android.channels.analytics.base.Zenmelin_Analytics_Base;
import com.zenmelin.sdk.utils.Log.Logs;
import com.tapjoy.Tapjoy;

import java.util.HashMap;
import java.util.Map;

public class Zenmelin_Analytics_TapJoy extends Zenmelin_Analytics_Base {

    private final String LogTag = "Zenmelin_Analytics_TapJoy >>";
    private Context mContext;

    @Override
    public void Init(Context mContext) {
        Logs.fi("LT_Analytics", LogTag + " Init TapJoy Version:12.4.2");
    }

    @Override
    public void Destroyed() {
        Logs.i("LT_Analytics", LogTag + " Destroyed ");
    }

    @Override
    public void onStart() {
        Logs.i("LT_Analytics", LogTag + " onStart ");
    }

    @Override
    public void onResume() {
        Logs.i("LT_Analytics", LogTag + " onResume ");
    }

    @Override
    public void onPause() {
        Logs.i("LT_Analytics", LogTag + " onPause ");
    }

    @Override
    public void onStop() {
        Logs.i("LT_Analytics", LogTag + " onStop ");
    }

    @Override
    public void onRestart() {
        Logs.i("LT_Analytics", LogTag + " onRestart ");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logs.i("LT_Analytics", LogTag + " onConfigurationChanged ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logs.i("LT_Analytics", LogTag + " onCreate ");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logs.i("LT_Analytics", LogTag + " onNewIntent ");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logs.i("LT_Analytics", LogTag + " onActivityResult requestCode =" + requestCode + ",resultCode = " + resultCode + ",data = " + data);
    }

    @Override
    public void SendAnalyticsInfoLog(String logKey, String longtukey, HashMap<String, Object> logValue) {
        Logs.i("LT_Analytics", LogTag + " SendAnalyticsInfoLog logKey =" + logKey + ",longtukey = " + longtukey + ",logValue = " + logValue);
        try {
            if ("purchase".equals(longtukey)) {
                // The amount is parsed from the value's string form, so "4.99" becomes 4.99f. A
                // missing key or non-numeric text throws, the catch below logs it, and no purchase
                // is tracked.
                float amount = Float.parseFloat(logValue.get("amount").toString());

                // The arguments are the product ID, the currency, the amount and the order ID,
                // each taken from logValue by key.
                Tapjoy.trackPurchase(logValue.get("content_id").toString(), logValue.get("currency").toString(), amount, logValue.get("orderId").toString());

            } else {
                Logs.i("LT_Analytics", LogTag + " 点击了自定义事件 ");
                // The payload is always an empty map.
                Map payload = new HashMap();
                // Category stays null when logValue has no "category" key. The event is named by
                // logKey, and longtukey is not passed to Tapjoy.
                String category = null;
                if (logValue.containsKey("category")) {
                    category = logValue.get("category").toString();
                }
                Logs.i("LT_Analytics", LogTag + " 点击了自定义事件， category：" + category + "  logKey：" + logKey);
                Tapjoy.trackEvent(category, logKey,null,null,payload);
            }
        }catch (Exception e){
            // Every exception is only logged, including one from a null logValue, so a bad event
            // never reaches the caller.
            Logs.i("LT_Analytics", LogTag + e.toString());
        }

    }
}
