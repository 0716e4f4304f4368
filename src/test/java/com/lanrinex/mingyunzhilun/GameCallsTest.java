/*
 * Robolectric tests of the game activity's calls. Each test starts the game through the inherited
 * startGame helper, drives a MainActivity method, and checks what reached StandInServer's
 * statistics records, the log, values passed to the unity helper, started intents or shown
 * dialogs.
 */
package com.lanrinex.mingyunzhilun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Unity's other calls on MainActivity: role info, permissions, country, avatar, cafe, exit. */
public class GameCallsTest extends GameTestBase {
    /**
     * Two permissions joined by a bar, the form requestPermission takes; the granted case expects
     * this same string back.
     */
    private static final String CAM_MIC = "android.permission.CAMERA|android.permission.RECORD_AUDIO";

    /** The role and game-process reports the platform got, as "roleInfo:<sendType>" / "gameProcess:<step>", once n arrived. */
    private static List<String> reports(int n) throws Exception {
        // Reports arrive from background posts, so it polls until at least n exist, then waits 300
        // ms more so late extras also show up for tests that assert an exact count.
        waitFor(() -> reportsNow().size() >= n);
        Thread.sleep(300);
        return reportsNow();
    }

    private static List<String> reportsNow() {
        List<String> found = new ArrayList<>();
        for (JSONObject r : StandInServer.records("statistics")) {
            String service = r.optString("service");
            // Only roleInfo and gameProcess records are kept, each as one entry; other statistics
            // services are ignored.
            if (service.equals("roleInfo")) found.add(service + ":" + r.optInt("sendType"));
            if (service.equals("gameProcess")) found.add(service + ":" + r.optInt("step"));
        }
        return found;
    }

    private static void role(MainActivity game, int type) {
        // Only the type varies; the other arguments are fixed, among them Hero and 12, which the
        // first test expects back as roleName and roleLevel.
        game.submitRoleInfo(type, 0, "r1", "Hero", 12, 3, "s3", "", "", 1, "");
    }

    @Test
    public void enteringTheGameReportsTheRoleAndProcessStep4() throws Exception {
        MainActivity game = startGame();
        role(game, 3);
        List<String> got = reports(2);
        // Type 3 must produce both a roleInfo with sendType 3 and a gameProcess step 4.
        assertTrue(got.toString(), got.contains("roleInfo:3") && got.contains("gameProcess:4"));
        JSONObject report = StandInServer.records("statistics").stream()
                .filter(r -> r.optString("service").equals("roleInfo")).findFirst().get();
        assertEquals("Hero", report.getString("roleName"));
        // The level comes back as the string 12, as sendRoleInfo stores a level string.
        assertEquals("12", report.getString("roleLevel"));
    }

    @Test
    public void roleTypesReportTheirOwnWayAndCreationSendsRegistrationRole() throws Exception {
        MainActivity game = startGame();
        role(game, 9);
        role(game, 1);
        role(game, 4);
        // After types 9, 1 and 4 the registration-role log must still be absent, so only creation
        // triggers it.
        assertFalse(logged("Tapjoy", "registrationRole"));
        role(game, 2);
        List<String> got = reports(3);
        // Exactly three reports: type 1 gives gameProcess step 3, type 4 roleInfo 4, type 2
        // roleInfo 2, and type 9 sends nothing.
        assertEquals(3, got.size());
        assertTrue(got.toString(), got.containsAll(List.of("gameProcess:3", "roleInfo:4", "roleInfo:2")));
        assertTrue(logged("Tapjoy", "event null registrationRole"));
    }

    @Test
    public void anotherServiceIdCreatesTheRoleWithoutRegistrationRole() throws Exception {
        // With a different LTBase_ServiceId the created role is still reported but the
        // registration-role event is skipped, so that event depends on the service id.
        setMetaData("LTBase_ServiceId", "sid_20000099001");
        role(startGame(), 2);
        assertEquals(List.of("roleInfo:2"), reports(1));
        assertFalse(logged("Tapjoy", "registrationRole"));
    }

    @Test
    public void grantedPermissionsAnswerWithTheSameString() {
        // Both permissions granted beforehand, so the request succeeds without prompting and the
        // success value is the original joined string.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAM_MIC.split("\\|"));
        startGame().requestPermission(0, CAM_MIC);
        assertEquals(CAM_MIC, unity("OnRequestPermissionSuc"));
    }

    @Test
    public void refusedPermissionsAreAskedAgainOrSentToSettings() {
        MainActivity game = startGame();
        PackageManager pm = game.getPackageManager();
        // Rationale true for both makes a denial count as askable again.
        shadowOf(pm).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        shadowOf(pm).setShouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO", true);
        game.requestPermission(1, CAM_MIC);
        // refused but askable: asked again, granted this time
        answerPermissions(game, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        // The retry's answer grants both, completing the request.
        answerPermissions(game, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals(CAM_MIC, unity("OnRequestPermissionSuc"));
        // refused for good: the alert; cancel does nothing, settings opens the app's details
        shadowOf(pm).setShouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO", false);
        // The permanent-refusal flow runs twice, pressing cancel first and then settings, with the
        // log cleared each round.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            ShadowLog.clear();
            game.requestPermission(1, CAM_MIC);
            // Camera granted and audio denied while its rationale is now false, the case that
            // brings up the alert.
            answerPermissions(game, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(alert.isShowing());
            // The message is the two string resources around the label voice chat for the denied
            // audio permission.
            assertEquals(game.getString(R.string.jm_per_optional_msg_part1) + "voice chat"
                    + game.getString(R.string.jm_per_optional_msg_part2), shadowOf(alert).getMessage());
            alert.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Neither button reports success.
            assertNull(unity("OnRequestPermissionSuc"));
        }
        // Only the settings button started an activity: one app-details intent for this package
        // and no second one.
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + game.getPackageName(), settings.getDataString());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void countryCodeIsTheLocalesCountryOrCN() {
        // Default qualifiers give US; with language fr and no region the country is empty and the
        // game answers CN.
        assertEquals("US", startGame().getCountryCode());
        RuntimeEnvironment.setQualifiers("fr");
        // A fresh activity is built so it reads the changed configuration.
        assertEquals("CN", Robolectric.buildActivity(MainActivity.class).create().get().getCountryCode());
    }

    @Test
    public void pickedAvatarIsSavedAsACircleOfTheSizeAndCancelGivesNothing() throws Exception {
        MainActivity game = startGame();
        game.getAvatar(64);
        Intent picker = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
        assertEquals("image/*", picker.getType());
        shadowOf(game).receiveResult(picker, Activity.RESULT_CANCELED, null);
        // A cancelled pick sends nothing to the avatar callback.
        assertNull(unity("OnGetAvatarSuc"));
        File png = new File(game.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 100 by 80 PNG in the cache dir is the picked image; the result passes its file
            // URI.
            Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        game.getAvatar(64);
        picker = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The saved file must decode to 64 by 64, the size asked for, although the source was 100
        // by 80.
        Bitmap avatar = BitmapFactory.decodeFile(unity("OnGetAvatarSuc"));
        assertEquals(64, avatar.getWidth());
        assertEquals(64, avatar.getHeight());
    }

    @Test
    public void bbsOpensTheNaverCafeHomePage() {
        MainActivity game = startGame();
        game.showBBS();
        // showBBS must start a view intent for the game's cafe page.
        Intent cafe = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, cafe.getAction());
        assertEquals("https://m.cafe.naver.com/mingyunzhilun", cafe.getDataString());
    }

    @Test
    public void exitFinishesTheGameAndExitsWith0() throws Exception {
        MainActivity game = startGame();
        final List<Integer> status = new ArrayList<>();
        SecurityManager before = System.getSecurityManager();
        // The manager records the exit status and throws instead of exiting, so the test JVM
        // survives; the empty checkPermission refuses nothing else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status.add(code);
                throw new SecurityException("exit " + code);
            }
        });
        try {
            // exit is private and called by reflection, so the SecurityException arrives wrapped
            // in InvocationTargetException.
            Method exit = MainActivity.class.getDeclaredMethod("exit");
            exit.setAccessible(true);
            exit.invoke(game);
        } catch (java.lang.reflect.InvocationTargetException expected) {
            assertTrue(expected.getCause() instanceof SecurityException);
        } finally {
            // The earlier manager is restored even on failure so later tests run unchanged.
            System.setSecurityManager(before);
        }
        // Exactly one exit with status 0, and the activity was already finishing.
        assertEquals(List.of(0), status);
        assertTrue(game.isFinishing());
    }
}
