/*
 * Holds one payment: the platform's order id, prop id, price and currency, fixed at construction,
 * plus the store-reported currency, price and order id set afterwards. LTBaseUnionCallBack reads
 * getOrderId from the instance stored in LTBaseDataCollector.
 */
package com.zenmelin.sdk.base.bean;

/**
 * The order being paid: the platform's order and price, and what the store reported.
 */
public class LTChargeInfo {
    private String orderId;
    private String propId;
    private String currencyPrice;
    private String currencyType;
    private String othercCurrencyType;
    private String otherPrice;
    private String otherOrderid;

    /**
     * The store-reported fields stay null until their setters run.
     */
    public LTChargeInfo(String orderId, String propId, String currencyPrice, String currencyType) {
        this.orderId = orderId;
        this.propId = propId;
        this.currencyPrice = currencyPrice;
        this.currencyType = currencyType;
    }

    public String getOrderId() { return orderId; }

    public String getPropId() { return propId; }

    public String getCurrencyPrice() { return currencyPrice; }

    public String getCurrencyType() { return currencyType; }

    public String getOthercCurrencyType() { return othercCurrencyType; }

    public void setOthercCurrencyType(String type) { othercCurrencyType = type; }

    public String getOtherPrice() { return otherPrice; }

    public void setOtherPrice(String price) { otherPrice = price; }

    public void setOtherOrderid(String orderId) { otherOrderid = orderId; }
}
