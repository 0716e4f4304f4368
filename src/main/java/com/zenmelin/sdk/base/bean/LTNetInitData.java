/*
 * Wraps the init reply's JSON and reads each setting from it when asked, without copying or
 * checking anything at construction. A missing string key reads as "", except in getStatisticsUrl,
 * which returns null.
 */
package com.zenmelin.sdk.base.bean;

import org.json.JSONObject;

/**
 * The platform's answer to init: the session and every URL the SDK opens or posts to.
 */
public class LTNetInitData {
    private final JSONObject data;

    public LTNetInitData(JSONObject data) {
        this.data = data;
    }

    /**
     * A missing sessionId reads as "", and the request builders send that value unchanged.
     */
    public String getSessionId() { return data.optString("sessionId"); }

    public String getActivateTokenId() { return data.optString("activateTokenId"); }

    public String getUserCentreUrl() { return data.optString("userCentreUrl"); }

    public String getBillingUrl() { return data.optString("billingUrl"); }

    /**
     * The null fallback lets callers tell a missing statistics URL from an empty one.
     */
    public String getStatisticsUrl() { return data.optString("statisticsUrl", null); }

    public String getAccountLoginUrl() { return data.optString("accountLoginUrl"); }

    public String getAccountSwittchLoginUrl() { return data.optString("accountSwittchLoginUrl"); }

    public String getAccountIndex() { return data.optString("accountIndex"); }

    public String getAccountMenuUrl() { return data.optString("accountMenuUrl"); }

    public String getAccountBindUrl() { return data.optString("accountBindUrl"); }

    public String getAccountUpgradeUrl() { return data.optString("accountUpgradeUrl"); }

    public String getPayUpgradeUrl() { return data.optString("payUpgradeUrl"); }

    public String getFeedbackUrl() { return data.optString("feedbackUrl"); }

    /**
     * optInt also accepts a numeric string, so "1" gives 1, while a missing or non-numeric value
     * gives 0.
     */
    public int getPayIdentityAuth() { return data.optInt("payIdentityAuth"); }
}
