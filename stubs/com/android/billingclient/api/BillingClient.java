// Stand-in for Google Play Billing 3.x (not served here): answers from StandInStore (connection on the main thread, the rest at once), unpaid by default.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Checks nothing, unlike the library, whose build throws when no purchases listener is set
         * or enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** As the service's binding does, answers later on the main thread. */
    public void startConnection(final BillingClientStateListener l) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * Always answers FEATURE_NOT_SUPPORTED, whatever feature is asked, while the library answers
     * from the connected store.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, "");
    }

    public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) {
        List<SkuDetails> found = new ArrayList<>();
        if (!SkuType.SUBS.equals(p.type)) {
            for (SkuDetails d : StandInStore.products) {
                if (p.skus.contains(d.getSku())) found.add(d);
            }
        }
        l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /**
     * Calls the purchases listener before returning, whereas the library returns at once and
     * reports the purchase to the listener later, once the store's screen closes.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams p) {
        int code = StandInStore.takeNextResult();
        boolean known = false;
        for (SkuDetails d : StandInStore.products) {
            known |= d.getSku().equals(p.skuDetails.getSku());
        }
        BillingResult result;
        if (code == BillingResponseCode.OK && known) {
            Purchase purchase = StandInStore.addPurchase(p.skuDetails.getSku(), p.accountId, p.profileId);
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            result = new BillingResult(BillingResponseCode.OK, "");
            listener.onPurchasesUpdated(result, list);
        } else if (code == BillingResponseCode.USER_CANCELED) {
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "");
            listener.onPurchasesUpdated(result, null);
        } else {
            result = new BillingResult(BillingResponseCode.ERROR, "payment declined");
            listener.onPurchasesUpdated(result, null);
        }
        return result;
    }

    public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) {
        String token = p.getPurchaseToken();
        for (Purchase purchase : StandInStore.owned) {
            if (purchase.getPurchaseToken().equals(token)) {
                StandInStore.owned.remove(purchase);
                l.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), token);
                return;
            }
        }
        l.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, ""), token);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) list.addAll(StandInStore.owned);
        return new Purchase.PurchasesResult(BillingResponseCode.OK, list);
    }
}
