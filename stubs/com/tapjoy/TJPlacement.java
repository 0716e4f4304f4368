// Stand-in for the Tapjoy ad SDK (not served here): a placement that is ready once requested while connected.
package com.tapjoy;

import android.util.Log;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private boolean ready;

    public TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public boolean isContentReady() {
        return ready;
    }

    public void requestContent() {
        if (!Tapjoy.isConnected()) {
            listener.onRequestFailure(this, new TJError(-1, "not connected"));
            return;
        }
        Log.i("Tapjoy", "request " + name);
        // Success and ready content are reported at once, inside this call, unlike Tapjoy, which
        // reports them after fetching content.
        listener.onRequestSuccess(this);
        ready = true;
        listener.onContentReady(this);
    }

    public void showContent() {
        if (!ready) return;
        Log.i("Tapjoy", "show " + name);
        listener.onContentShow(this);
    }

    public static void dismissContent() {
        Log.i("Tapjoy", "dismiss");
    }
}
