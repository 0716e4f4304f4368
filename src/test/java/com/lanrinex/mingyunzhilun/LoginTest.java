/*
 * Drives the SDK's account flows against the server. Pages open as a BridgeWebView inside a
 * dialog; a test reads the loaded URL and then acts as the page by calling its JavaScript
 * interface with a reply fetched through platform(). Replies can instead be saved with store() so
 * that login runs from the device's saved user without a page. Outcomes come from Unity's
 * OnLoginSuc and OnLogoutSuc lines, LTBaseSDKLog lines, toasts and tip dialogs. Each test sets
 * game first, because store() and id() use it as the Context.
 */
package com.lanrinex.mingyunzhilun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.zenmelin.android.channels.OverseaKor.account.LTBase_OverseaKor_LTAccountLoginWebview;
import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.base.account.LTAccount;
import com.zenmelin.sdk.base.bean.LTNetInitData;
import com.zenmelin.sdk.base.bean.LTUserInfo;
import com.zenmelin.sdk.base.bean.LTUserInfoDatabase;
import com.zenmelin.sdk.base.jswebview.LTJsWebviewBase;
import com.zenmelin.sdk.base.view.LTTip;
import com.zenmelin.utils.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** Page login, switch, auto-login, logout, customer service, user center, account pages. */
public class LoginTest extends GameTestBase {
    /**
     * Each flow's page address is this base plus a page name such as login, switch or upgrade.
     */
    private static final String PAGE = "https://sdk-server.example/page/";
    /**
     * Set at the start of each test; store() and id() read it, so they work only after
     * startGame().
     */
    private MainActivity game;

    @Test
    public void pageLoginReachesUnityAndAnUnknownTokenFailsVerify() throws Exception {
        game = startGame();
        // No user is saved on the device yet, so login opens the login page.
        game.login();
        assertEquals(PAGE + "login", pageUrl());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LTBase_OverseaKor_LTAccountLoginWebview);
        BridgeWebView.JsInterface page = page();
        // The reply comes from the server's login service, as the real page would get it, and is
        // then handed to the page's success handler.
        JSONObject reply = login("alice");
        hand(page, reply);
        waitFor(() -> unity("OnLoginSuc") != null);
        // After the per-test reset, the first user the server creates gets 10001; isSwitchAccount
        // is false because the page was opened by login, not by a switch.
        assertEquals("{\"userId\":\"10001\",\"isSwitchAccount\":false}", unity("OnLoginSuc"));
        assertEquals("10001", LTUserInfoDatabase.getUserInfoList(game, false, true).get(0).getUserID());
        // The same reply with an unknown token is handed in again; the SDK's verify step fails,
        // and the verify-failed toast is waited for.
        reply.getJSONObject("data").put("token", "unknown");
        hand(page, reply);
        waitFor(() -> game.getString(R.string.jm_login_verify_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void switchAccountPageReportsASwitch() throws Exception {
        game = startGame();
        // A login made from the switch page is reported to Unity with isSwitchAccount true.
        LTAccount.SwitchAccount(game);
        assertEquals(PAGE + "switch", pageUrl());
        hand(page(), login("bob"));
        waitFor(() -> unity("OnLoginSuc") != null);
        assertEquals("{\"userId\":\"10001\",\"isSwitchAccount\":true}", unity("OnLoginSuc"));
    }

    @Test
    public void aSwitchPageClosedWithoutALoginLeavesTheNextLoginPlain() throws Exception {
        game = startGame();
        LTAccount.SwitchAccount(game);
        // Closing the switch page without a login must drop the switch mark, so the next login
        // through the plain page reports false.
        closePage();
        game.login();
        hand(page(), login("bob"));
        waitFor(() -> unity("OnLoginSuc") != null);
        assertEquals("{\"userId\":\"10001\",\"isSwitchAccount\":false}", unity("OnLoginSuc"));
    }

    @Test
    public void storedTokenAndTouristUsersLogInWithoutAPage() throws Exception {
        game = startGame();
        // Saving the reply makes the next login use the saved token with no page.
        store(login("carol"));
        game.login();
        waitFor(() -> "{\"userId\":\"10001\",\"isSwitchAccount\":false}".equals(unity("OnLoginSuc")));
        // The tourist is the second user created, so it gets 10002; saving it makes the following
        // login use the tourist.
        store(platform(UCENTER, new JSONObject().put("service", "palm.platform.ucenter.touristLogin")));
        game.login();
        waitFor(() -> "{\"userId\":\"10002\",\"isSwitchAccount\":false}".equals(unity("OnLoginSuc")));
        // Neither login showed any web page dialog.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LTJsWebviewBase));
    }

    @Test
    public void limitOneBlocksTheLoginAfterItsTipAndLimitTwoOnlyWarns() throws Exception {
        game = startGame();
        store(login("dave"));
        // Marks user 10001 with limit 1 and its message on the server.
        limit("1", "Blocked today");
        game.login();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LTTip);
        assertEquals("Blocked today", tipText());
        // With limit 1, the failure is not reported until the tip is confirmed.
        assertFalse(logged("LTBaseSDKLog", "LoginFail"));
        ShadowDialog.getLatestDialog().findViewById(id("tip_btn_confirm")).performClick();
        // Confirming the tip reports the login failure with code 10.
        assertTrue(logged("LTBaseSDKLog", "LoginFail code=10"));
        // With limit 2, the login still succeeds, but the tip with the new message is shown.
        limit("2", "Play less");
        game.login();
        waitFor(() -> unity("OnLoginSuc") != null);
        assertEquals("Play less", tipText());
    }

    @Test
    public void aPageLoginOfAUserWithLimitOneFailsAtOnce() throws Exception {
        game = startGame();
        // This login only creates the user on the server, so that limit() has a user 10001 to
        // mark; its reply is dropped.
        login("ivy");
        limit("1", "Blocked today");
        game.login();
        hand(page(), login("ivy"));
        // A page login of a limited user fails at once, shows no tip and leaves auto-login off.
        assertTrue(logged("LTBaseSDKLog", "LoginFail code=10"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof LTTip);
        assertFalse(LTAccount.isAutomLogin());
    }

    @Test
    public void badAndEmptyRepliesFailTheLogin() throws Exception {
        game = startGame();
        store(login("erin"));
        // The session is kept so that each replaced init data still carries a valid session while
        // only the user-centre address changes.
        String session = LTBaseDataCollector.getInstance().getNetInitData().getSessionId();
        // a JSON reply that is not the platform's envelope, then no reply at all (closed port)
        String[][] cases = {{"https://game-server.example/notify_pay.php", "-6"}, {"https://sdk-server.example:1/ucenter", "-3"}};
        // The game server's notify address answers JSON that is not the platform's envelope
        // (expected code -6); port 1 gives no answer (expected code -3).
        for (String[] c : cases) {
            LTBaseDataCollector.getInstance().setNetInitData(new LTNetInitData(
                    new JSONObject().put("sessionId", session).put("userCentreUrl", c[0])));
            game.login();
            // The trailing space makes the log check match the exact code, so code=-3 is not
            // matched by a longer code with the same start.
            waitFor(() -> logged("LTBaseSDKLog", "LoginFail code=" + c[1] + " "));
        }
        assertNull(unity("OnLoginSuc"));
    }

    @Test
    public void logoutStopsAutoLoginSoTheNextLoginOpensTheSwitchPage() throws Exception {
        game = startGame();
        store(login("frank"));
        game.login();
        waitFor(() -> unity("OnLoginSuc") != null);
        game.logout();
        // Running the main looper lets any work that logout posted there finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", unity("OnLogoutSuc"));
        assertFalse(LTAccount.isAutomLogin());
        game.login();
        // With auto-login off, login ignores the saved user and opens the switch page.
        assertEquals(PAGE + "switch", pageUrl());
    }

    @Test
    public void customerServiceOpensTheFeedbackPage() throws Exception {
        game = startGame();
        // fromUnity makes the call on its own thread and then runs the main looper, as a call from
        // Unity would arrive.
        fromUnity(game::customerServiceCenter);
        assertEquals(PAGE + "feedback", pageUrl());
    }

    @Test
    public void userCenterOpensOnlyForALoggedInUser() throws Exception {
        game = startGame();
        fromUnity(game::showUserCenter);
        // With no logged-in user, the user center only shows a toast and opens no dialog.
        assertEquals(game.getString(R.string.ltbase_tip_useriderror), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        store(login("gina"));
        game.login();
        waitFor(() -> unity("OnLoginSuc") != null);
        fromUnity(game::showUserCenter);
        assertEquals(PAGE + "index", pageUrl());
    }

    @Test
    public void accountPagesFollowTheUserType() throws Exception {
        game = startGame();
        // A name and password login needs no page; after it, auto-login is on and the user type
        // check passes.
        LTAccount.Login(game, "hank", "pw");
        waitFor(() -> unity("OnLoginSuc") != null);
        assertTrue(LTAccount.isAutomLogin());
        assertTrue(LTAccount.checkUserType());
        LTAccount.BindAccount(game, null);
        assertEquals(PAGE + "bind", pageUrl());
        LTAccount.UserCenter_Menu(game);
        assertEquals(PAGE + "menu", pageUrl());
        LTAccount.Login_autom(game);
        assertEquals(PAGE + "switch", pageUrl());
        // a tourist is offered the upgrade pages; the page's close reaches the caller
        LTBaseDataCollector.getInstance().getUserInfo().setUserType(1);
        // User type 1 makes checkUserType false, so BindAccount now leads to the upgrade page
        // instead of bind.
        assertFalse(LTAccount.checkUserType());
        int[] closed = {0};
        // The counter shows how many times the page's close reached this callback.
        LTAccount.BindAccount(game, () -> closed[0]++);
        assertEquals(PAGE + "upgrade", pageUrl());
        closePage();
        assertEquals(1, closed[0]);
        // a later page without a close callback of its own calls none
        game.customerServiceCenter();
        closePage();
        assertEquals(1, closed[0]);
        // For the tourist, the pay-side bind also opens its upgrade page.
        LTAccount.BindAccount_PAY(game, null);
        assertEquals(PAGE + "payUpgrade", pageUrl());
    }

    /**
     * Logs the named user in on the server with a fixed password and returns the platform's reply.
     */
    private JSONObject login(String name) throws Exception {
        return platform(UCENTER, new JSONObject().put("service", "palm.platform.ucenter.login")
                .put("userName", name).put("userPwd", "pw"));
    }

    /**
     * Sets or clears the limit on user 10001 only, which is the first user each test creates.
     */
    private void limit(String isLimit, String desc) throws Exception {
        platform(UCENTER, new JSONObject().put("service", "palm.platform.ucenter.setLimit")
                .put("userId", "10001").put("isLimit", isLimit).put("limitDesc", desc));
    }

    /** Stores the user of a platform login reply as a previous login on this device would have. */
    private void store(JSONObject reply) throws Exception {
        LTUserInfo user = new LTUserInfo();
        // The reply is parsed into a user, which save() stores with game as the Context, so game
        // must already be set.
        user.praseToBaseInfo_Server(reply);
        LTUserInfoDatabase.save(game, user);
    }

    private static String pageUrl() {
        // inLatestDialog finds the first BridgeWebView in the newest dialog; its last loaded
        // address names the open page.
        return shadowOf(inLatestDialog(BridgeWebView.class)).getLastLoadedUrl();
    }

    private static BridgeWebView.JsInterface page() {
        // The object registered under JS_INTERFACE is what page script calls, so calling its
        // handlers acts as the page.
        return (BridgeWebView.JsInterface) shadowOf(inLatestDialog(BridgeWebView.class))
                .getJavascriptInterface(BridgeWebView.JS_INTERFACE);
    }

    private static void closePage() {
        // The handler gets empty data and a callback id; running the looper then lets the close
        // take effect.
        page().callHandler("invokeSdkCloseWebview", "", "cb1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void hand(BridgeWebView.JsInterface page, JSONObject reply) throws Exception {
        // The reply is URL-encoded before it is handed in, and the looper is run so the login
        // handling proceeds.
        page.callHandler("invokeSdkLoginSuccess", URLEncoder.encode(reply.toString(), "UTF-8"), "cb1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String tipText() {
        String text = null;
        // Walks every shown dialog and keeps the last LTTip's notice text, so a later dialog of
        // another kind does not hide it; null when no tip was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LTTip) {
                text = ((TextView) d.findViewById(id("tipDialog_notice"))).getText().toString();
            }
        }
        return text;
    }

    private int id(String name) {
        // Resource ids are looked up by name in the game's package.
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }
}
