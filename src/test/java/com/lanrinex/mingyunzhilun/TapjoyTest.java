/*
 * Checks what the game forwards to Tapjoy by reading the messages logged under the Tapjoy tag. Ad
 * requests come from showAdmob, purchases and other events from eventLog, role, push and tracking
 * calls from the LTBase_TabJoyLibrary_Charging helper, and session stop and start from the
 * activity lifecycle. Each test starts the game through the base class and then asserts either on
 * the newest Tapjoy line or on whether some line was logged at all, so the order of calls decides
 * which line is checked.
 */
package com.lanrinex.mingyunzhilun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bh.sdk.Interface.LTBaseSDK;
import com.zenmelin.android.channels.TapJoyLibrary.LTBase_TabJoyLibrary_Charging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

/** What reaches Tapjoy: ads, event log, the Tapjoy helper's calls, lifecycle. */
public class TapjoyTest extends GameTestBase {
    /**
     * The purchase event reads content_id, currency, amount and orderId and logs them in that
     * order, giving "gem66 USD 2.5 ZL100001".
     */
    private static final String PURCHASE = "{\"amount\":\"2.5\",\"content_id\":\"gem66\",\"currency\":\"USD\",\"orderId\":\"ZL100001\"}";

    /**
     * Returns the newest message under the Tapjoy tag; with nothing logged yet, get(-1) throws, so
     * call it only after something has reached Tapjoy.
     */
    private static String lastTapjoyLog() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Tapjoy");
        return items.get(items.size() - 1).msg;
    }

    @Test
    public void adIsRequestedAndShownWhenConnected() {
        startGame().showAdmob("offerwall");
        assertTrue(logged("Tapjoy", "request offerwall"));
        assertEquals("show offerwall", lastTapjoyLog());
    }

    @Test
    public void adWithoutATapjoyConnectionIsOnlyLogged() {
        // An empty key leaves Tapjoy unconnected: the SDK logs its own refusal line, and no Tapjoy
        // line mentions the offerwall.
        setMetaData("LTBase_TapJoyKey", "");
        startGame().showAdmob("offerwall");
        assertTrue(logged("LTBaseSDKLog", "Tapjoy SDK must finish connecting before requesting content."));
        assertFalse(logged("Tapjoy", "offerwall"));
    }

    @Test
    public void purchaseEventIsATapjoyPurchase() {
        startGame().eventLog("purchase", PURCHASE);
        assertEquals("purchase gem66 USD 2.5 ZL100001", lastTapjoyLog());
    }

    @Test
    public void otherEventsAreTapjoyEventsAndBadJsonSendsNoData() {
        MainActivity game = startGame();
        // Turns on the SDK logging that produces the LT_Analytics lines checked below; the finally
        // block turns it off again even when an assertion fails.
        LTBaseSDK.getInstance(game).setLogs(true);
        try {
            game.eventLog("levelUp", "{\"category\":\"growth\",\"level\":5}");
            assertEquals("event growth levelUp", lastTapjoyLog());
            assertTrue(logged("LT_Analytics", "logKey =levelUp,longtukey = levelUp,logValue = {"));
            assertTrue(logged("LT_Analytics", "level=5"));
            // a purchase without its keys is not tracked at all
            game.eventLog("purchase", "{\"amount\":\"2.5\"}");
            // The newest line is unchanged, so the incomplete purchase added nothing under Tapjoy.
            assertEquals("event growth levelUp", lastTapjoyLog());
            game.eventLog("empty", "");
            game.eventLog("bad", "{oops");
            for (String name : new String[]{"empty", "bad"}) {
                assertTrue(name, logged("LT_Analytics", "logKey =" + name + ",longtukey = " + name
                        + ",logValue = {eventValue=noData}"));
            }
            // Only the newest line is checked: the unparsable event still reached Tapjoy, with
            // null where the category would be.
            assertEquals("event null bad", lastTapjoyLog());
        } finally {
            LTBaseSDK.getInstance(game).setLogs(false);
        }
    }

    @Test
    public void helperSetsRoleLevelSavesPushAndTracksWithTheCurrentActivity() {
        MainActivity game = startGame();
        LTBase_TabJoyLibrary_Charging tapjoy = new LTBase_TabJoyLibrary_Charging();
        tapjoy.sendRoleInfo(1, "", "", "u1");
        assertTrue(logged("Tapjoy", "userId u1"));
        // No role has been submitted yet, so the helper reports level 0; afterwards it reports 12,
        // the fifth argument of submitRoleInfo.
        assertEquals("userLevel 0", lastTapjoyLog());
        game.submitRoleInfo(4, 0, "r1", "Hero", 12, 3, "s3", "", "", 1, "");
        tapjoy.sendRoleInfo(1, "", "", "u1");
        assertEquals("userLevel 12", lastTapjoyLog());

        SharedPreferences prefs = game.getSharedPreferences("ltbase_sdk_sp", Context.MODE_PRIVATE);
        // Closing stores false under lt_taojoy_push_flag while TapJoygetPushStatus answers true;
        // opening flips both.
        tapjoy.TapjoyClosePush();
        assertTrue(tapjoy.TapJoygetPushStatus());
        assertFalse(prefs.getBoolean("lt_taojoy_push_flag", true));
        tapjoy.TapjoyOpenPush();
        assertFalse(tapjoy.TapJoygetPushStatus());
        assertTrue(prefs.getBoolean("lt_taojoy_push_flag", false));

        // A Tapjoy line names the activity used for tracking, and it must be the running game.
        tapjoy.TapJoyTrackEvent("shop", "open", "n", "1", new HashMap<String, Object>());
        assertTrue(logged("Tapjoy", "activity " + game));
        assertEquals("event shop open", lastTapjoyLog());
    }

    @Test
    public void stopAndStartRunTheTapjoySessionAndStrayResultsReachNoFlow() {
        // setup runs create, start and resume; waiting for OnInitSuc lets init finish before the
        // stop and start are checked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> unity("OnInitSuc") != null);
        controller.pause().stop();
        assertEquals("session stop", lastTapjoyLog());
        controller.restart().resume();
        assertEquals("session start", lastTapjoyLog());
        // no Google, Facebook or pay flow runs: their results go nowhere
        shadowOf(controller.get()).callOnActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra("error", 12500));
        shadowOf(controller.get()).callOnActivityResult(64206, Activity.RESULT_CANCELED, null);
        // Neither failure line appears, which shows these results were dropped.
        assertFalse(logged("LTBaseSDKLog", "Google sign-in failed"));
        assertFalse(logged("LTBaseSDKLog", "UnionCallBack LoginFail"));
    }
}
