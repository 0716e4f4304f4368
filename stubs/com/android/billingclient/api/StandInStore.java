// Stand-in for the Google Play store behind Billing (not served here): test control of products, purchases and the next payment result.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInStore {
    static final List<SkuDetails> products = new ArrayList<>();
    static final List<Purchase> owned = new ArrayList<>();
    private static int nextResult = BillingClient.BillingResponseCode.ERROR;
    private static int counter;

    private StandInStore() {
    }

    public static void addProduct(String sku, String price, long priceAmountMicros, String currency) {
        try {
            // Every product is built as an in-app item, unlike Google Play, which also lists
            // subscriptions.
            JSONObject o = new JSONObject().put("productId", sku).put("type", BillingClient.SkuType.INAPP)
                    .put("price", price).put("price_amount_micros", priceAmountMicros)
                    .put("price_currency_code", currency).put("title", sku).put("description", sku);
            products.add(new SkuDetails(o.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setNextPurchaseResult(int responseCode) {
        nextResult = responseCode;
    }

    static int takeNextResult() {
        int r = nextResult;
        nextResult = BillingClient.BillingResponseCode.ERROR;
        return r;
    }

    public static Purchase addPurchase(String sku, String obfuscatedAccountId, String obfuscatedProfileId) {
        String token = UUID.randomUUID().toString();
        try {
            JSONObject o = new JSONObject().put("orderId", "GPA.3300-" + counter++).put("productId", sku)
                    .put("purchaseToken", token).put("purchaseState", 1).put("acknowledged", false)
                    .put("obfuscatedAccountId", obfuscatedAccountId).put("obfuscatedProfileId", obfuscatedProfileId);
            // The signature is a fixed prefix plus the token, not a signature Google Play computes
            // over the purchase data.
            Purchase p = new Purchase(o.toString(), "standin-" + token);
            owned.add(p);
            return p;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void reset() {
        products.clear();
        owned.clear();
        nextResult = BillingClient.BillingResponseCode.ERROR;
    }
}
