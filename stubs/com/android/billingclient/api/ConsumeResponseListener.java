// Stand-in for Google Play Billing 3.x (not served here): consume result callback.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
