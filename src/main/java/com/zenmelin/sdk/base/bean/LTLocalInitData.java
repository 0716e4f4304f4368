package com.zenmelin.sdk.base.bean;

/**
 * The SDK's local settings, read from the manifest meta-data at init.
 */
public class LTLocalInitData {
    private final String serviceId;
    private final String initUrl;

    public LTLocalInitData(String serviceId, String initUrl) {
        this.serviceId = serviceId;
        this.initUrl = initUrl;
    }

    public String getServiceId() { return serviceId; }

    public String getInitUrl() { return initUrl; }
}
