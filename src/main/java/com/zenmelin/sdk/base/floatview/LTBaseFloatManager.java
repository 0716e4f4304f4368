package com.zenmelin.sdk.base.floatview;

/**
 * The SDK's floating button. This build's channel shows none (its ShowFloatFrame is empty), so
 * hiding it has nothing to do.
 */
public class LTBaseFloatManager {
    private static final LTBaseFloatManager instance = new LTBaseFloatManager();

    public static LTBaseFloatManager getInstance() {
        return instance;
    }

    public void gone() {
    }
}
