/*
 * Gives the game one entry point to the SDK. Init stores the listener and starts the analytics
 * modules. It then reads the service id and init URL from the app's meta-data and waits for the
 * device id before posting the init request. Only a successful reply stores the platform's data
 * and starts the channel, so channel, pay and feedback calls need init to have finished. Most
 * other calls go straight to the channel, to every analytics module or to the statistics sender.
 * All of them use the activity from the latest getInstance call.
 */
package com.bh.sdk.Interface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bh.sdk.LTProduct;
import com.zenmelin.android.channels.Info.LTBase_Channels_Info;
import com.zenmelin.android.channels.analytics.base.Zenmelin_Analytics_Base;
import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.base.LTBaseUnionCallBack;
import com.zenmelin.sdk.base.Listener.LTBaseSDKListener;
import com.zenmelin.sdk.base.account.ui.LTAccountLoginWebview;
import com.zenmelin.sdk.base.bean.LTChargeInfo;
import com.zenmelin.sdk.base.bean.LTLocalInitData;
import com.zenmelin.sdk.base.bean.LTNetInitData;
import com.zenmelin.sdk.base.bean.LTRoleInfo;
import com.zenmelin.sdk.base.channels.LTChannelsBaseInterface;
import com.zenmelin.sdk.base.channels.LTChannelsManage;
import com.zenmelin.sdk.base.net.LTNetBase;
import com.zenmelin.sdk.base.statistics.LTStatisticsSendBackupsLogs;
import com.zenmelin.sdk.base.utils.LTSDKGetOaidInfo;
import com.zenmelin.sdk.utils.Log.Logs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The SDK's facade for the game. Init asks the platform for its data and starts the channel of
 * this build; the other calls go to the channel, to the analytics modules or to the platform's
 * statistics URL. Results reach the game through LTBaseUnionCallBack.
 */
public class LTBaseSDK {
    private static final String TAG = "LTBaseSDKLog";
    /** Analytics modules of this build, created by name: a module left out of the build is skipped. */
    private static final String[] ANALYTICS_MODULES = {
            "com.zenmelin.android.channels.analytics.Tapjoy.Zenmelin_Analytics_TapJoy"};
    /** The service id meta-data carries this text prefix so that it stays a string. */
    private static final int SERVICE_ID_PREFIX_LENGTH = 4;
    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static LTBaseSDK instance;
    /**
     * Holds only the modules whose classes loaded in the constructor. If it is empty, module
     * forwarding does nothing.
     */
    private final List<Zenmelin_Analytics_Base> mAnalytics = new ArrayList<>();

    private LTBaseSDK() {
        // A class absent from the build throws ClassNotFoundException, a
        // ReflectiveOperationException, so it is logged and skipped instead of failing the SDK.
        for (String name : ANALYTICS_MODULES) {
            try {
                mAnalytics.add((Zenmelin_Analytics_Base) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                Logs.fi(TAG, "analytics module not in this build: " + name);
            }
        }
    }

    /** The SDK works with the activity of the latest call. */
    public static synchronized LTBaseSDK getInstance(Activity activity) {
        if (instance == null) {
            instance = new LTBaseSDK();
        }
        // Runs on every call, so the stored activity is replaced even when the instance already
        // exists.
        LTBaseDataCollector.getInstance().setmActivity(activity);
        return instance;
    }

    /**
     * Null until the channel manager has a channel; forward checks for that before using it.
     */
    private static LTChannelsBaseInterface channel() {
        return LTChannelsManage.getInstance().getChannel();
    }

    /**
     * Read fresh on each use, so it is always the activity most recently given to getInstance.
     */
    private static Activity activity() {
        return LTBaseDataCollector.getInstance().getmActivity();
    }

    public void setLogs(boolean isLog) {
        Logs.setDebug(isLog);
    }

    public void LTBaseSDKInit(final String gameKey, LTBaseSDKListener listener) {
        // Stored first so that InitFail and later results reach this listener.
        LTBaseDataCollector.getInstance().setSDKListener(listener);
        // The modules start before the meta-data is read, so they run even when init fails later.
        for (Zenmelin_Analytics_Base module : mAnalytics) {
            module.Init(activity());
        }
        try {
            Bundle metaData = activity().getPackageManager()
                    .getApplicationInfo(activity().getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Missing meta-data, a missing key, or a service id shorter than four characters all
            // throw here and end init through InitFail. For example, "abcd1234" becomes "1234".
            LTBaseDataCollector.getInstance().setLocalInitData(new LTLocalInitData(
                    metaData.getString("LTBase_ServiceId").substring(SERVICE_ID_PREFIX_LENGTH),
                    metaData.getString("LTBase_InitUrl")));
        } catch (Exception e) {
            LTBaseUnionCallBack.InitFail(-1, "local settings missing: " + e);
            return;
        }
        // The device id arrives asynchronously. The init request waits for it and goes out with
        // whatever id the callback reports, whatever the code.
        LTSDKGetOaidInfo.getInstance().getDeviceIds(activity(), new LTSDKGetOaidInfo.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(int code, String id) {
                requestInit(gameKey, id);
            }
        });
    }

    /** Posts the init request; a good answer starts the channel, which reports InitSuccess. */
    private void requestInit(String gameKey, String deviceId) {
        LTLocalInitData local = LTBaseDataCollector.getInstance().getLocalInitData();
        JSONObject request = new JSONObject();
        try {
            // A JSONException is only printed, and the request still goes out with the fields put
            // so far.
            request.put("service", "palm.platform.init").put("serviceId", local.getServiceId())
                    .put("gameKey", gameKey).put("deviceId", deviceId)
                    .put("channelsVer", LTBase_Channels_Info.CHANNELS_VER);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new PlatformRequest() {
            @Override
            protected boolean Response(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only status "1" counts as success; otherwise errorDesc, if present, becomes
                    // the failure message.
                    if (!"1".equals(json.getString("status"))) {
                        LTBaseUnionCallBack.InitFail(-1, json.optString("errorDesc"));
                        return false;
                    }
                    // A reply without a data object throws and is reported as InitFail by the
                    // catch below.
                    LTBaseDataCollector.getInstance().setNetInitData(new LTNetInitData(json.getJSONObject("data")));
                    LTChannelsManage.getInstance().Init();
                    return true;
                } catch (Exception e) {
                    // Also catches parse errors and failures while the channel starts.
                    LTBaseUnionCallBack.InitFail(-1, "init failed: " + e);
                    return false;
                }
            }
        }.post(local.getInitUrl(), request);
    }

    public void LTBaseSDKShowLoginView() {
        channel().Login();
    }

    public void LTBaseSDKLogout() {
        channel().logout();
    }

    /* The game may call from its own thread: the SDK's views open on the UI thread. */

    public void LTBaseSDKShowUserCenter() {
        activity().runOnUiThread(() -> channel().Goto_UserCenter());
    }

    /**
     * Uses the feedback URL from the init reply, so it needs init to have succeeded.
     */
    public void LTBaseSDKFeedback() {
        activity().runOnUiThread(() -> LTAccountLoginWebview.getInstance(activity())
                .show_webview(LTBaseDataCollector.getInstance().getNetInitData().getFeedbackUrl()));
    }

    /**
     * Asks the platform for an order of the product; the order id and the store's product id go
     * into the charge info and to the channel, which then starts the payment.
     */
    public void LTBaseSDKPay(LTProduct product) {
        final LTBaseDataCollector collector = LTBaseDataCollector.getInstance();
        // toJson returns a new object, so the session and user ids added here do not reach the
        // product itself.
        JSONObject order = product.toJson();
        try {
            // The session id comes from the init reply and the user id from the login, so paying
            // needs both to have happened.
            order.put("sessionId", collector.getNetInitData().getSessionId())
                    .put("userId", collector.getUserInfo().getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new PlatformRequest() {
            @Override
            protected boolean Response(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only status "1" with a data object carrying all four fields leads to a
                    // payment. A missing field throws and falls through to PaymentFail.
                    if ("1".equals(json.getString("status"))) {
                        JSONObject data = json.getJSONObject("data");
                        collector.setChargeInfo(new LTChargeInfo(data.getString("orderId"),
                                data.getString("productId"), data.getString("price"), data.getString("currency")));
                        // The channel gets the full data object first and only then is asked to
                        // pay.
                        channel().Analysis_ChargrInfo(data);
                        channel().Pay();
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on any status other than "1" and on any parse error, always with code
                // -4.
                LTBaseUnionCallBack.PaymentFail(-4);
                return false;
            }
        }.post(collector.getNetInitData().getBillingUrl() + "/palmBilling/order/create.do", order);
    }

    public void LTBaseSDKRoleInfo(LTRoleInfo roleInfo) {
        LTBaseDataCollector.getInstance().setRoleInfo(roleInfo);
        channel().sendRoleInfo(roleInfo.getSendtype(), roleInfo.getServerid(), roleInfo.getServername(),
                roleInfo.getRolelevel());
    }

    public void LTBaseSendGameProcess(int step) {
        // Step 3, for example, sends service "gameProcess", the userId and step 3.
        sendStatistics("gameProcess", "step", step);
    }

    public void LTBaseSDKSendGameInfoLog(String code, String name, HashMap<String, Object> values) {
        // The values map goes in as a nested JSON object under "values".
        sendStatistics("gameInfo", "code", code, "name", name, "values", new JSONObject(values));
    }

    /**
     * keysAndValues alternates names and values, so ("step", 3) adds step = 3, and each name must
     * be a String. The userId comes from the login info, so statistics need a logged-in user.
     */
    private void sendStatistics(String service, Object... keysAndValues) {
        try {
            JSONObject report = new JSONObject().put("service", service)
                    .put("userId", LTBaseDataCollector.getInstance().getUserInfo().getUserID());
            for (int i = 0; i < keysAndValues.length; i += 2) {
                report.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            new LTStatisticsSendBackupsLogs(activity()).send(report);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Hands the event to every analytics module of this build. */
    public void LTBaseSDKSendAnalyticsInfoLog(String key, Map<String, Object> values) {
        for (Zenmelin_Analytics_Base module : mAnalytics) {
            // Each module gets its own copy of the map, so a change made by one module does not
            // reach the next. The key is passed as both of the first two arguments.
            module.SendAnalyticsInfoLog(key, key, new HashMap<>(values));
        }
    }

    public void LTBaseToTabJoyAd(String placement) {
        channel().Channel_Extend("LTBaseToTapJoyAd", placement);
    }

    public void LTBaseOpenNaverCafeHome() {
        channel().Channel_Extend("LTBaseOpenNaverCafeHome");
    }

    public void LTBaseSDKExitGame() {
        // Exit goes to the game through the union callback, not to the channel.
        LTBaseUnionCallBack.ExitGame();
    }

    /* Lifecycle: to the channel (which exists once init has succeeded) and to every module. */

    private void forward(Consumer<LTChannelsBaseInterface> toChannel, Consumer<Zenmelin_Analytics_Base> toModule) {
        // Before init succeeds there is no channel, so only the modules get the event. A null
        // toChannel likewise sends the event to the modules alone.
        if (toChannel != null && channel() != null) {
            toChannel.accept(channel());
        }
        for (Zenmelin_Analytics_Base module : mAnalytics) {
            toModule.accept(module);
        }
    }

    public void onStart() {
        forward(LTChannelsBaseInterface::onStart, Zenmelin_Analytics_Base::onStart);
    }

    public void onResume() {
        forward(LTChannelsBaseInterface::onResume, Zenmelin_Analytics_Base::onResume);
    }

    public void onRestart() {
        forward(LTChannelsBaseInterface::onRestart, Zenmelin_Analytics_Base::onRestart);
    }

    public void onPause() {
        forward(LTChannelsBaseInterface::onPause, Zenmelin_Analytics_Base::onPause);
    }

    public void onStop() {
        forward(LTChannelsBaseInterface::onStop, Zenmelin_Analytics_Base::onStop);
    }

    public void onDestroy() {
        forward(LTChannelsBaseInterface::Destroyed, Zenmelin_Analytics_Base::Destroyed);
    }

    public void onNewIntent(Intent intent) {
        // Only the modules receive new intents; the channel is not told.
        forward(null, module -> module.onNewIntent(intent));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        forward(channel -> channel.onConfigurationChanged(newConfig), module -> module.onConfigurationChanged(newConfig));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        forward(channel -> channel.onActivityResult(requestCode, resultCode, data),
                module -> module.onActivityResult(requestCode, resultCode, data));
    }

    /** A request to the platform whose reply the subclass handles. */
    private abstract static class PlatformRequest extends LTNetBase {
        /**
         * Each request is tied to the activity current when it is created.
         */
        PlatformRequest() {
            super(activity());
        }

        /**
         * The body is sent as JSON text by LTNetBase's startTask, and the reply arrives in the
         * subclass's Response.
         */
        void post(String url, JSONObject body) {
            startTask(url, body.toString());
        }
    }

    /* Nothing in this build needs these; the game forwards them all the same. */

    public void onBackPressed() {
    }

    public void attachBaseContext(Context newBase) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
