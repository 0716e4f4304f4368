package com.lanrinex.mingyunzhilun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.StandInStore;
import com.bh.sdk.Interface.LTBaseSDK;
import com.zenmelin.android.channels.OverseaKor.LTBase_OverseaKor_MainActivity;
import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.base.channels.LTChannelsManage;
import com.zenmelin.sdk.base.logo.LTBaseLogoScreenActivity;
import com.zenmelin.sdk.utils.http.LTHttpGoHttp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Runs the app in Robolectric against the stand-in server: fresh SDK state, a started game, and
 * what Unity received (the UnityPlayer stand-in's "Unity" log lines).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected static final String UCENTER = "https://sdk-server.example/ucenter";

    @Before
    public void resetWorld() throws Exception {
        StandInServer.start(System.getProperty("standin.keystore"), "changeit".toCharArray());
        StandInServer.reset();
        StandInStore.reset();
        for (Class<?> c : new Class<?>[]{LTBaseSDK.class, LTBaseDataCollector.class, LTChannelsManage.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Starts the game activity as the logo screen does and waits for Unity's OnInitSuc. */
    protected MainActivity startGame() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> unity("OnInitSuc") != null);
        return game;
    }

    /**
     * Starts the app as the launcher does, with storage granted: the gate, the logo screen, then
     * the game, which reports OnInitSuc to Unity.
     */
    protected MainActivity launchLikeAPhone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LTBase_OverseaKor_MainActivity gate = Robolectric.buildActivity(LTBase_OverseaKor_MainActivity.class).setup().get();
        Intent logo = shadowOf(gate).getNextStartedActivity();
        assertEquals(LTBaseLogoScreenActivity.class.getName(), logo.getComponent().getClassName());
        assertTrue(gate.isFinishing());
        LTBaseLogoScreenActivity logoScreen = Robolectric.buildActivity(LTBaseLogoScreenActivity.class, logo).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent game = shadowOf(logoScreen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, game).setup().get();
        waitFor(() -> unity("OnInitSuc") != null);
        return main;
    }

    /** Makes the call from a thread of its own, as Unity calls the game, then runs the main looper. */
    protected static void fromUnity(Runnable call) throws InterruptedException {
        Thread unity = new Thread(call, "UnityMain");
        unity.start();
        unity.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Changes a manifest meta-data value (a setting the app reads at start). */
    protected static void setMetaData(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** Runs the main looper until the condition holds (background requests answer meanwhile). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** The message Unity last received for the method, or null. */
    protected static String unity(String method) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            String prefix = "(from_android_callback) " + method + " ";
            if (item.msg.startsWith(prefix)) {
                found = item.msg.substring(prefix.length());
            }
        }
        return found;
    }

    /** True when a line of the tag contains the text. */
    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Posts to the platform as its web pages do, with the SDK's session. */
    protected static JSONObject platform(String url, JSONObject request) throws Exception {
        request.put("sessionId", LTBaseDataCollector.getInstance().getNetInitData().getSessionId());
        return new JSONObject(new LTHttpGoHttp(null).Get_HttpString(url, request.toString(), false, false, null, 0));
    }

    /** Answers the activity's pending system permission dialog with the results, in order. */
    protected static void answerPermissions(Activity activity, int... results) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the type in the latest dialog. */
    protected static <T extends View> T inLatestDialog(Class<T> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return find(dialog.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
