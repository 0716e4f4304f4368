/*
 * Tests paying through the Google Play channel. game.pay creates an order on the server, buys on
 * the billing client that StandInStore controls, and reports the purchase; the server then marks
 * the order paid and posts a delivery to the game's notify address. Outcomes come from
 * LTBaseSDKLog "UnionCallBack" lines, order states and records in StandInServer, and the billing
 * client's purchase list. Further tests cover purchases finished when the game starts, the payment
 * listener's own codes, and the Channel_Extend queries.
 */
package com.lanrinex.mingyunzhilun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.StandInStore;
import com.bh.sdk.Interface.LTBaseSDK;
import com.zenmelin.android.channels.GooglePayLibrary.LTBaseGooglePaymentListener;
import com.zenmelin.android.channels.GooglePayLibrary.LTBase_GooglePay_SaveResult;
import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.base.channels.LTChannelsManage;
import com.zenmelin.sdk.utils.http.LTHttpGoHttp;
import com.zenmelin.utils.jsbridge.BridgeWebView;
import com.zenmelin.sdk.utils.secret.LTMD5Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;
import java.util.HashMap;

import standin.StandInServer;

/** Pay, Google Play extras. */
public class PayTest extends GameTestBase {
    /**
     * The store SKU; the SkuDetails test shows it listed with gscProductId 3550, the product id
     * that pay() passes.
     */
    private static final String GEM66 = "com.lanrinex.mingyunzhilun.gem66";

    private static boolean store(boolean empty) {
        // A new client is built on each call; store(true) holds when no in-app purchase is left
        // unconsumed.
        return BillingClient.newBuilder(RuntimeEnvironment.getApplication()).build()
                .queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty() == empty;
    }

    /** Starts the game and logs a tourist in through the login page. */
    private MainActivity loggedIn() throws Exception {
        MainActivity game = startGame();
        game.login();
        // The login page may appear only after the looper runs, so it is waited for before its web
        // view is used.
        waitFor(() -> inLatestDialog(BridgeWebView.class) != null);
        BridgeWebView web = inLatestDialog(BridgeWebView.class);
        // An empty userId makes the server create a new tourist.
        JSONObject reply = platform(UCENTER, new JSONObject().put("service", "palm.platform.ucenter.touristLogin").put("userId", ""));
        ((BridgeWebView.JsInterface) shadowOf(web).getJavascriptInterface(BridgeWebView.JS_INTERFACE))
                .callHandler("invokeSdkLoginSuccess", URLEncoder.encode(reply.toString(), "UTF-8"), "cb1");
        waitFor(() -> unity("OnLoginSuc") != null);
        return game;
    }

    private static void pay(MainActivity game, String productId) {
        // Only the product id changes between calls; the notify address and the extension "G-1"
        // come back in the server's delivery.
        game.pay(1, 66, 99, 0, "", "https://game-server.example/notify_pay.php", productId, "gem66", "66 gems",
                "r1", "hero", 10, 1, "s1", "G-1", "gem", "USD");
    }

    private static void waitLogged(String text) {
        waitFor(() -> logged("LTBaseSDKLog", text));
    }

    @Test
    public void unityPayBuysOnGooglePlayAndTheServerConfirms() throws Exception {
        MainActivity game = loggedIn();
        LTBaseSDK.getInstance(game).setLogs(true);
        StandInStore.addProduct(GEM66, "$0.99", 990000, "USD");
        // Without this call the next purchase does not succeed, as the next test shows with code
        // 102.
        StandInStore.setNextPurchaseResult(BillingClient.BillingResponseCode.OK);
        pay(game, "3550");
        waitLogged("UnionCallBack PaymentSuccess");
        // The first order after the reset is ZL100001.
        assertEquals("paid", StandInServer.order("ZL100001").getString("state"));
        waitFor(() -> !StandInServer.records("notify_pay").isEmpty());
        JSONObject delivery = StandInServer.records("notify_pay").get(0);
        // The delivery carries the order id, the extension and the game's product id, joined with
        // spaces for one compare.
        assertEquals("ZL100001 G-1 3550", delivery.getString("orderId") + " " + delivery.getString("extension")
                + " " + delivery.getString("productId"));
        // The purchase was consumed, and no saved result is left for a later retry.
        assertTrue(store(true));
        assertTrue(logged("LT_Analytics", "logKey =purchase"));
        assertNull(LTBase_GooglePay_SaveResult.getSaveResult(game));
        LTBaseSDK.getInstance(game).setLogs(false);
    }

    @Test
    public void unpaidCancelledAndUnorderedPaymentsFail() throws Exception {
        MainActivity game = loggedIn();
        StandInStore.addProduct(GEM66, "$0.99", 990000, "USD");
        pay(game, "3550");
        // No purchase result was set, and the failure comes back as code 102.
        waitLogged("UnionCallBack PaymentFail code=102");
        StandInStore.setNextPurchaseResult(BillingClient.BillingResponseCode.USER_CANCELED);
        pay(game, "3550");
        waitLogged("UnionCallBack PaymentFail code=103");
        // The cancelled second order, ZL100002, stays in the created state on the server.
        assertEquals("created", StandInServer.order("ZL100002").getString("state"));
        pay(game, "9999");
        // A product id with no matching SKU fails with code -4, and no payment of this test
        // succeeds.
        waitLogged("UnionCallBack PaymentFail code=-4");
        assertFalse(logged("LTBaseSDKLog", "PaymentSuccess"));
        // the channel's mapping of the codes that no store answer gives
        Object payment = field(LTChannelsManage.getInstance().getChannel(), "mPayment");
        LTBaseGooglePaymentListener listener = (LTBaseGooglePaymentListener) field(payment, "mLTBaseGooglePaymentListener");
        // Clearing the log makes sure that the checks below see only lines from these two calls,
        // not the earlier code 103.
        ShadowLog.clear();
        listener.LTBaseSDKPayCallBack(13, "", "");
        assertTrue(logged("LTBaseSDKLog", "UnionCallBack PaymentFail code=103"));
        listener.LTBaseSDKPayCallBack(16, "", "");
        assertTrue(logged("LTBaseSDKLog", "UnionCallBack PaymentOrderSuccess"));
    }

    @Test
    public void aReportTheServerRefusesFails() throws Exception {
        MainActivity game = loggedIn();
        StandInStore.addProduct(GEM66, "$0.99", 990000, "USD");
        StandInStore.setNextPurchaseResult(BillingClient.BillingResponseCode.OK);
        // an earlier Google purchase already paid the order that this pay creates
        String first = StandInStore.addPurchase(GEM66, LTBaseDataCollector.getInstance().getUserInfo().getUserID(), "ZL100001").getOrderId();
        pay(game, "3550");
        // The report for the new purchase is refused, so the payment fails with code 102.
        waitLogged("UnionCallBack PaymentFail code=102");
        assertTrue(logged("lt_GooglePay", "mConsumeResponseListener 消耗成功"));
        // The order keeps the Google order id of the earlier purchase, and that purchase is still
        // consumed.
        assertEquals(first, StandInServer.order("ZL100001").getString("googleOrderId"));
        assertTrue(store(true));
        assertNull(LTBase_GooglePay_SaveResult.getSaveResult(game));
    }

    @Test
    public void unfinishedPurchasesAndSavedResultsAreCompletedAtStart() throws Exception {
        // Raw posts before the game starts set up a session, a tourist and two orders, as an
        // earlier run would have left them.
        String session = post("/platform/init", new JSONObject().put("serviceId", "20000067001")).getString("sessionId");
        String userId = post("/ucenter", new JSONObject().put("sessionId", session)
                .put("service", "palm.platform.ucenter.touristLogin").put("userId", "")).getString("userId");
        JSONObject order = new JSONObject().put("sessionId", session).put("userId", userId).put("productId", "3550");
        String bought = post("/palmBilling/order/create.do", order).getString("orderId");
        // The same body creates a second order: one order will be backed by a store purchase, the
        // other by a saved result.
        String saved = post("/palmBilling/order/create.do", order).getString("orderId");
        StandInStore.addPurchase(GEM66, userId, bought);
        LTBase_GooglePay_SaveResult result = new LTBase_GooglePay_SaveResult();
        result.setssid(saved);
        result.setOther_ssid("GPA.9");
        result.setGoodid(GEM66);
        result.setResult("1");
        // The sign is the MD5 of the order id, the other id, the result, the SKU and the text
        // null, joined with bars.
        result.setSign(LTMD5Utils.Create_MD5(saved + "|GPA.9|1|" + GEM66 + "|null"));
        LTBase_GooglePay_SaveResult.save(RuntimeEnvironment.getApplication(), result);
        // Starting the game alone must finish both orders, with no pay call.
        MainActivity game = startGame();
        waitFor(() -> "paid".equals(StandInServer.order(bought).getString("state"))
                && "paid".equals(StandInServer.order(saved).getString("state")));
        waitFor(() -> LTBase_GooglePay_SaveResult.getSaveResult(game) == null);
        assertTrue(store(true));
        // These completions at start are not reported to the game as payments.
        assertFalse(logged("LTBaseSDKLog", "UnionCallBack Payment"));
    }

    private static JSONObject post(String path, JSONObject body) throws Exception {
        // Unlike platform(), it adds no sessionId and returns only the reply's data object.
        return new JSONObject(new LTHttpGoHttp(null).Get_HttpString("https://sdk-server.example" + path, body.toString(),
                false, false, null, 0)).getJSONObject("data");
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not at inherited fields.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void googlePlayExtrasAnswerTheExtendListener() throws Exception {
        MainActivity game = startGame();
        final HashMap<String, String> answers = new HashMap<>();
        // The listener keeps the first value sent for each key.
        LTBaseDataCollector.getInstance().setLTBaseExtendListener((key, values) -> answers.put(key, values[0]));
        LTChannelsManage.getInstance().Channel_Extend("SkuDetails");
        waitFor(() -> answers.containsKey("SkuDetails"));
        // With no products, SkuDetails answers an empty list; the entry is removed so the next
        // wait sees the new answer.
        assertEquals("[]", answers.remove("SkuDetails"));
        StandInStore.addProduct(GEM66, "$0.99", 990000, "USD");
        LTChannelsManage.getInstance().Channel_Extend("SkuDetails");
        waitFor(() -> answers.containsKey("SkuDetails"));
        JSONArray list = new JSONArray(answers.get("SkuDetails"));
        assertEquals(1, list.length());
        assertEquals("3550", list.getJSONObject(0).getString("gscProductId"));
        assertEquals("USD", list.getJSONObject(0).getString("currency"));
        assertEquals("99.0", list.getJSONObject(0).getString("price_amount"));
        LTChannelsManage.getInstance().Channel_Extend("getPayCurrency");
        waitFor(() -> answers.containsKey("getPayCurrency"));
        assertEquals("USD", answers.get("getPayCurrency"));
        // Opens the game's store listing with a VIEW intent tied to the Play Store package.
        LTChannelsManage.getInstance().Channel_Extend("transferToGooglePlay");
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + game.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }
}
