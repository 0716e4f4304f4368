// Stand-in for the Tapjoy ad SDK (not served here): connects on a non-empty key and logs calls.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import java.util.Hashtable;
import java.util.Map;

public class Tapjoy {
    private static boolean connected;
    private static boolean pushDisabled;

    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener l) {
        // Any non-empty key counts as connected, at once and with no server, unlike the Tapjoy
        // SDK, which checks the key over the network.
        connected = sdkKey != null && !sdkKey.isEmpty();
        Log.i("Tapjoy", "connect " + sdkKey);
        if (l == null) return;
        if (connected) l.onConnectSuccess(); else l.onConnectFailure();
    }

    public static boolean isConnected() {
        return connected;
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener l) {
        return new TJPlacement(name, l);
    }

    public static boolean isPushNotificationDisabled() {
        return pushDisabled;
    }

    public static void setPushNotificationDisabled(boolean disabled) {
        pushDisabled = disabled;
    }

    public static void onActivityStart(Activity activity) {
        Log.i("Tapjoy", "session start");
    }

    public static void onActivityStop(Activity activity) {
        Log.i("Tapjoy", "session stop");
    }

    public static void setActivity(Activity activity) {
        Log.i("Tapjoy", "activity " + activity);
    }

    /**
     * Logging is not changed here, unlike Tapjoy, where this turns debug logging on.
     */
    public static void setDebugEnabled(boolean enabled) {
    }

    public static void setGcmSender(String sender) {
    }

    public static void setUserID(String id) {
        Log.i("Tapjoy", "userId " + id);
    }

    public static void setUserLevel(int level) {
        Log.i("Tapjoy", "userLevel " + level);
    }

    public static void trackEvent(String category, String name, String parameter1, String parameter2, Map values) {
        Log.i("Tapjoy", "event " + category + " " + name);
    }

    public static void trackPurchase(String productId, String currency, double price, String campaignId) {
        Log.i("Tapjoy", "purchase " + productId + " " + currency + " " + price + " " + campaignId);
    }
}
