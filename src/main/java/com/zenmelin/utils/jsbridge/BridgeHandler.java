package com.zenmelin.utils.jsbridge;

/**
 * Native handler that the page calls by name; it answers through the callback.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
