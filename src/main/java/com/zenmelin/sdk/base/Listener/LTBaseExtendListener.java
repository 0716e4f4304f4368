package com.zenmelin.sdk.base.Listener;

/**
 * Answer to an extension call: a key and its values.
 */
public interface LTBaseExtendListener {
    void extendListener(String key, String... parameters);
}
