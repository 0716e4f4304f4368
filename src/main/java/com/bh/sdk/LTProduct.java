/*
 * Collects a purchase's fields as strings under the order request's key names. toJson turns them
 * into the JSON that LTBaseSDKPay sends once it has added the session and user ids.
 */
package com.bh.sdk;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The game's purchase request, kept as the JSON of the platform's order request.
 */
public class LTProduct {
    /**
     * Setting a field twice keeps the last value, and a field never set is left out of the JSON.
     */
    private final HashMap<String, String> product = new HashMap<>();

    public void setBuyNum(String buyNum) { product.put("buyNum", buyNum); }

    public void setCurrency(String currency) { product.put("currency", currency); }

    public void setCurrencyType(String currencyType) { product.put("currencyType", currencyType); }

    public void setExtension(String extension) { product.put("extension", extension); }

    public void setGamedDeliverUrl(String url) { product.put("gamedDeliverUrl", url); }

    public void setPrice(String price) { product.put("price", price); }

    public void setProductDesc(String productDesc) { product.put("productDesc", productDesc); }

    public void setProductId(String productId) { product.put("productId", productId); }

    public void setProductName(String productName) { product.put("productName", productName); }

    public JSONObject toJson() {
        // Builds a new object on each call from the current fields.
        return new JSONObject(product);
    }
}
