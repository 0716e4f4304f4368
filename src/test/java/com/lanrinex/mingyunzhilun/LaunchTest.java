/*
 * Checks the app's start-up path under Robolectric: the storage gate leading through the logo
 * screen to the game, the gate's handling of a refused permission, an init address that cannot be
 * reached, and the device-id lookup. Each test begins from the state that resetWorld clears. Each
 * drives the activities by hand and reads the outcome from started intents, dialogs, toasts,
 * killed processes and Unity's log lines.
 */
package com.lanrinex.mingyunzhilun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.zenmelin.android.channels.OverseaKor.LTBase_OverseaKor_MainActivity;
import com.zenmelin.android.channels.analyticsInfo.Zenmelin_Analytics_Application;
import com.zenmelin.sdk.base.logo.LTBaseLogoScreenActivity;
import com.zenmelin.sdk.base.utils.LTSDKGetOaidInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;


/** Launch, SDK init, device ids. */
public class LaunchTest extends GameTestBase {

    @Test
    public void grantedStorageGoesThroughTheLogoToTheGameAndInit() {
        // The ClassNotFoundException line under LT_Analytics is expected to be present once the
        // application has started, so its presence is part of the passing case.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Zenmelin_Analytics_Application);
        assertTrue(logged("LT_Analytics", "ClassNotFoundException"));
        launchLikeAPhone();
    }

    @Test
    public void refusedStorageAsksAgainAndRefusedForGoodOffersSettings() {
        // Storage is not granted here, so the gate stays on its permission screen and the button
        // must be clicked to ask.
        LTBase_OverseaKor_MainActivity gate = Robolectric.buildActivity(LTBase_OverseaKor_MainActivity.class).setup().get();
        Button ask = gate.findViewById(gate.getResources().getIdentifier("ltkor_permissins_call_button", "id", gate.getPackageName()));
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // refused but askable: the screen stays
        shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        ask.performClick();
        // answerPermissions takes the permission request that the click started and answers it
        // with one result per requested name, so it must follow the click.
        answerPermissions(gate, PackageManager.PERMISSION_DENIED);
        // Null means the gate started no activity: it stays on screen rather than moving on to the
        // logo.
        assertNull(shadowOf(gate).getNextStartedActivity());
        // refused with "don't ask again": tip dialog, confirm opens the app's settings
        shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        ask.performClick();
        answerPermissions(gate, PackageManager.PERMISSION_DENIED);
        // With the rationale flag false, the denial is treated as final and a tip dialog appears
        // instead of a silent stay.
        Button confirm = ShadowDialog.getLatestDialog().findViewById(
                gate.getResources().getIdentifier("tip_btn_confirm", "id", gate.getPackageName()));
        confirm.performClick();
        Intent settings = shadowOf(gate).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // the same answer again, cancel this time: the game exits
        ask.performClick();
        answerPermissions(gate, PackageManager.PERMISSION_DENIED);
        ShadowDialog.getLatestDialog().findViewById(
                gate.getResources().getIdentifier("tip_btn_cancel", "id", gate.getPackageName())).performClick();
        // ShadowProcess only records the kill, so the test keeps running; the record is cleared
        // before the grant step.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        ShadowProcess.clearKilledProcesses();
        // granted on the next ask: on to the logo screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Once storage is granted, the click moves straight to the logo screen with no permission
        // dialog, so no answer is given.
        ask.performClick();
        assertEquals(LTBaseLogoScreenActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableServerToastsInitFailed() throws Exception {
        // The meta-data is changed before the activity is built, because the app reads it at
        // start; port 1 gives a failed connection.
        setMetaData("LTBase_InitUrl", "https://sdk-server.example:1/platform/init");
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The init request answers in the background, so the toast is waited for rather than read
        // at once.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(game.getString(R.string.jm_init_failed), ShadowToast.getTextOfLatestToast());
        assertNull(unity("OnInitSuc"));
    }

    @Test
    public void deviceIdsWithoutAProviderAnswerMinusOne() {
        final String[] answer = new String[1];
        // A one-element array lets the callback lambda write its result, which is joined as
        // code/id.
        LTSDKGetOaidInfo.getInstance().getDeviceIds(RuntimeEnvironment.getApplication(), (code, id) -> answer[0] = code + "/" + id);
        // With no provider, the callback gives code -1 and id 0.
        assertEquals("-1/0", answer[0]);
    }
}
