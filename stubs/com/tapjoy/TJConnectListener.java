// Stand-in for the Tapjoy ad SDK (not served here): connect result callback.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
