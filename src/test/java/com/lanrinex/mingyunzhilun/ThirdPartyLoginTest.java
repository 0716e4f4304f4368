/*
 * Drives third-party login and account binding against the running game. A test either opens the
 * login page's BridgeWebView or calls LTChannelsManage.Channel_Extend directly, answers the
 * sign-in screen the SDK started with a crafted result Intent, and then reads the SDK's answer.
 * Page calls are answered in the JavaScript the page was last asked to evaluate; direct calls are
 * answered on the extend listener. Each answer is JSON with status, reset and a data string that
 * holds the platform's own JSON reply, which statusReset and success reduce for assertions. The
 * calls counter ties a page call to its callback id, so pageCalls must come before pageAnswer for
 * the same call.
 */
package com.lanrinex.mingyunzhilun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.zenmelin.sdk.base.Listener.LTBaseExtendListener;
import com.zenmelin.sdk.base.bean.LTUserInfoDatabase;
import com.zenmelin.sdk.base.channels.LTChannelsManage;
import com.zenmelin.utils.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Third-party login in the page, binding, Google sign-out / revoke, Apple sign-in page. */
public class ThirdPartyLoginTest extends GameTestBase {
    /**
     * Finished-page URLs are built from this, with ?param= carrying the sign-in JSON or
     * ?event=close, and fed back to the Apple page.
     */
    private static final String REDIRECT = "https://sdk-server.example/apple/redirect";
    private MainActivity game;
    private BridgeWebView page;
    /**
     * Callback id counter: pageCalls pre-increments it, so the first call uses cb1, and pageAnswer
     * looks only for the answer to the latest call.
     */
    private int calls;
    /**
     * Holds extend-listener answers in arrival order; JUnit makes a fresh test instance per test,
     * so each test starts with this list empty.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Stores the key, a space and values[0] only, so any later values are dropped.
     */
    private final LTBaseExtendListener listener = (key, values) -> heard.add(key + " " + values[0]);

    @Test
    public void googleLoginInThePageAnswersThePlatformsReply() throws Exception {
        openPage();
        pageCalls("invokeSdkThirdLogin", "GoogleLogin");
        // an account without a display name: the platform names the user from its id, not "null"
        signIn(Activity.RESULT_OK, "id", "g-1", "idToken", "tk");
        JSONObject reply = success(pageAnswer());
        // The name is built as 0494 + "_" + g-1: with no name extra, the platform id and the
        // Google id are joined.
        assertEquals("0494_g-1", reply.getJSONObject("data").getString("userName"));
        assertEquals("0494", reply.getJSONObject("data").getString("userPlatformId"));
        // the page finishes the login with that reply: the stored user is a Google one (type 3)
        pageCalls("invokeSdkLoginSuccess", reply.toString());
        // Waits for OnLoginSuc before the stored user is read below.
        waitFor(() -> unity("OnLoginSuc") != null);
        assertEquals(3, stored().getInt("userLoginOtherType"));
    }

    @Test
    public void facebookLoginInThePageAnswersThePlatformsReply() throws Exception {
        openPage();
        pageCalls("invokeSdkThirdLogin", "FBLogin");
        // Extras go in as key/value pairs; because a name is given, the reply's userName is that
        // name rather than one built from ids.
        signIn(Activity.RESULT_OK, "token", "fb-tk", "user_id", "fb-1", "name", "Fay");
        JSONObject reply = success(pageAnswer());
        assertEquals("Fay", reply.getJSONObject("data").getString("userName"));
        assertEquals("0231", reply.getJSONObject("data").getString("userPlatformId"));
    }

    @Test
    public void appleLoginInThePageAnswersThePlatformsReply() throws Exception {
        // the redirect URI set URL-encoded, as it goes into the sign-in URL
        setMetaData("LTBase_applesign_RedirectUrl", URLEncoder.encode(REDIRECT, "UTF-8"));
        openPage();
        pageCalls("invokeSdkThirdLogin", "appleLogin");
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = inLatestDialog(WebView.class);
        // The & on each side shows the redirect appears in the URL encoded exactly once, as one
        // whole query parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&redirect_uri=" + URLEncoder.encode(REDIRECT, "UTF-8") + "&"));
        // A finished load of the redirect carrying param= ends the sign-in and dismisses the
        // dialog.
        finished(web, REDIRECT + "?param=" + URLEncoder.encode("{\"state\":\"1234\",\"code\":\"c\",\"id_token\":\"ap-1\"}", "UTF-8"));
        assertFalse(dialog.isShowing());
        // the sign-in result is not written to the log
        assertFalse(logged("info", "ap-1"));
        assertEquals("0493", success(pageAnswer()).getJSONObject("data").getString("userPlatformId"));
    }

    @Test
    public void cancelFailureAndUnknownChannelAnswersOfThePage() throws Exception {
        openPage();
        pageCalls("invokeSdkThirdLogin", "FBLogin");
        signIn(Activity.RESULT_CANCELED);
        // A cancel answers status 1 with reset 1.
        assertEquals("1/1", statusReset(pageAnswer()));
        pageCalls("invokeSdkThirdLogin", "FBLogin");
        signIn(Activity.RESULT_OK, "error", "denied");
        // An error extra on an OK result still fails, this time with reset 3.
        assertEquals("1/3", statusReset(pageAnswer()));
        pageCalls("invokeSdkThirdLogin", "GoogleLogin");
        signIn(Activity.RESULT_OK);
        // An OK Google result with no id fails the same way.
        assertEquals("1/3", statusReset(pageAnswer()));
        pageCalls("invokeSdkThirdLogin", "NaverLogin");
        // An unknown channel name gets a plain false, not JSON, so it is compared as a string.
        assertEquals("false", pageAnswer());
    }

    @Test
    public void googleBindSavesTheUserAsBound() throws Exception {
        logInUser();
        bind("GoogleBind");
        signIn(Activity.RESULT_OK, "id", "g-2");
        // Bind answers arrive on the extend listener, not the page, so next is used instead of
        // pageAnswer.
        JSONObject reply = success(next());
        // userType 2 marks the user as bound, in the reply and in the stored record alike.
        assertEquals(2, reply.getJSONObject("data").getInt("userType"));
        assertEquals(2, stored().getInt("userType"));
        assertEquals(3, stored().getInt("userLoginOtherType"));
    }

    @Test
    public void bindsWriteTheirLoginOtherTypeAndReportCancelAndFailure() throws Exception {
        logInUser();
        // Registers the Google id "taken" with the platform first, under the platform id the
        // Google reply used, so the last GoogleBind with that id is refused.
        platform(UCENTER, new JSONObject().put("service", "palm.platform.ucenter.thirdLogin")
                .put("userPlatformId", "0494").put("sdkParams", new JSONObject().put("Id", "taken")));
        bind("FBBind");
        signIn(Activity.RESULT_OK, "token", "fb-tk", "user_id", "fb-2");
        success(next());
        // Each successful bind rewrites userLoginOtherType: 4 after the Facebook bind here, 5
        // after the Apple bind below.
        assertEquals(4, stored().getInt("userLoginOtherType"));
        bind("appleBind");
        // The payload carries id_token and succeeds; the Apple page test shows that a payload
        // without it answers 1/3.
        finished(inLatestDialog(WebView.class), REDIRECT + "?param=" + URLEncoder.encode("{\"state\":\"1\",\"code\":\"c\",\"id_token\":\"ap-2\"}", "UTF-8"));
        success(next());
        assertEquals(5, stored().getInt("userLoginOtherType"));
        bind("FBBind");
        signIn(Activity.RESULT_CANCELED);
        assertEquals("1/1", statusReset(next()));
        bind("GoogleBind");
        signIn(Activity.RESULT_OK);
        assertEquals("1/3", statusReset(next()));
        // a Google account already linked to another user: the platform's refusal comes back as data
        bind("GoogleBind");
        signIn(Activity.RESULT_OK, "id", "taken");
        String answer = next();
        // 0/3 differs from the local failure 1/3 above; the platform's errorCode sits in the
        // nested data string.
        assertEquals("0/3", statusReset(answer));
        assertEquals("1003", new JSONObject(new JSONObject(answer).getString("data")).getString("errorCode"));
    }

    @Test
    public void googleSignOutLogsOutAndRevokeTellsTheExtendListener() {
        game = startGame();
        // before any Google sign-in in this run there is nobody to tell
        LTChannelsManage.getInstance().Channel_Extend("GLoginMethodName_signOut");
        LTChannelsManage.getInstance().Channel_Extend("GLoginMethodName_revokeAccess");
        // revokeAccess is still logged, but with no signed-in account neither Unity nor the
        // listener hears anything.
        assertTrue(logged("GoogleSignIn", "revokeAccess"));
        assertTrue(unity("OnLogoutSuc") == null && heard.isEmpty());
        // Signs in through the listener so the later sign-out and revoke have an account to act
        // on.
        LTChannelsManage.getInstance().Channel_Extend("GoogleLogin", null, listener);
        signIn(Activity.RESULT_OK, "id", "g-3");
        // Drops the login answer so that the revoke answer is the next entry.
        next();
        LTChannelsManage.getInstance().Channel_Extend("GLoginMethodName_signOut");
        // Sign-out reaches Unity as OnLogoutSuc and adds nothing to heard, otherwise next below
        // would return that entry first.
        waitFor(() -> unity("OnLogoutSuc") != null);
        LTChannelsManage.getInstance().Channel_Extend("GLoginMethodName_revokeAccess");
        // Unlike the login and bind answers, the revoke answer keeps a key: GoogleLogin.
        assertEquals("GoogleLogin -2", next());
    }

    @Test
    public void applePageClosesAsCancelFailsOnABadPayloadAndShowsTheErrorPage() throws Exception {
        game = startGame();
        // Each way of leaving the page without a result answers as a cancel (1/1): the close
        // event, the back key, the close icon and an SSL error.
        finished(apple(), REDIRECT + "?event=close");
        assertEquals("1/1", statusReset(next()));
        apple();
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("1/1", statusReset(next()));
        apple();
        // The close icon is looked up by resource name in the app's package.
        View close = ShadowDialog.getLatestDialog().findViewById(game.getResources()
                .getIdentifier("solrolin_applesignin_tab_close_icon", "id", game.getPackageName()));
        assertTrue(close.isShown());
        close.performClick();
        assertEquals("1/1", statusReset(next()));
        WebView web = apple();
        // An SSL error, here with a freshly made handler, closes the sign-in as a cancel too.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler(), null);
        assertEquals("1/1", statusReset(next()));
        web = apple();
        // a page with a payload on another host is not the redirect; a load error shows the bundled page
        finished(web, "https://appleid.apple.com/auth?param=x");
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", REDIRECT);
        assertEquals("file:///android_asset/longtubase_html/zenmelin_error.html", shadowOf(web).getLastLoadedUrl());
        // Neither the other-host page nor the load error produced a listener answer.
        assertTrue(heard.isEmpty());
        // A redirect payload without id_token fails with 1/3.
        finished(web, REDIRECT + "?param=" + URLEncoder.encode("{\"state\":\"1234\",\"code\":\"c\"}", "UTF-8"));
        assertEquals("1/3", statusReset(next()));
    }

    /**
     * Idles the main looper so the dialog that login posts is showing before its BridgeWebView is
     * looked up.
     */
    private void openPage() {
        game = startGame();
        game.login();
        shadowOf(Looper.getMainLooper()).idle();
        page = inLatestDialog(BridgeWebView.class);
    }

    /**
     * Logs in a plain account through the platform and passes the reply to the page, leaving a
     * stored user and Unity told, which is where the bind tests start.
     */
    private void logInUser() throws Exception {
        openPage();
        JSONObject reply = platform(UCENTER, new JSONObject().put("service", "palm.platform.ucenter.login")
                .put("userName", "alice").put("userPwd", "pw"));
        pageCalls("invokeSdkLoginSuccess", reply.toString());
        waitFor(() -> unity("OnLoginSuc") != null);
    }

    /**
     * Calls the handler as the page's JavaScript would, with the data URL-encoded and the callback
     * id cbN; idling then runs what the handler posted to the main thread.
     */
    private void pageCalls(String handler, String data) throws Exception {
        ((BridgeWebView.JsInterface) shadowOf(page).getJavascriptInterface(BridgeWebView.JS_INTERFACE))
                .callHandler(handler, URLEncoder.encode(data, "UTF-8"), "cb" + ++calls);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The answer is JavaScript such as window.ZenmelinBridgeCallback('cb2','<encoded>'): waiting
     * on the cb2 prefix skips older answers, and dropping the last two characters removes the
     * closing quote and parenthesis before decoding.
     */
    private String pageAnswer() throws Exception {
        String prefix = "window.ZenmelinBridgeCallback('cb" + calls + "','";
        waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith(prefix));
        String js = shadowOf(page).getLastEvaluatedJavascript();
        return URLDecoder.decode(js.substring(prefix.length(), js.length() - 2), "UTF-8");
    }

    /** Answers the pending sign-in screen with the result code and string extras. */
    private void signIn(int resultCode, String... extras) {
        Intent data = new Intent();
        // Extras are read two at a time; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        // Takes the next started-for-result intent off the queue and delivers the result with its
        // request code, so each call answers one screen; with none pending, .intent throws a
        // NullPointerException.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, resultCode, data);
    }

    /**
     * Calls the channel function directly with the test listener, then idles the looper so posted
     * work, such as showing a dialog, has run.
     */
    private void bind(String funName) {
        LTChannelsManage.getInstance().Channel_Extend(funName, null, listener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens Apple sign-in through appleLogin and returns the WebView of the dialog it shows.
     */
    private WebView apple() {
        bind("appleLogin");
        return inLatestDialog(WebView.class);
    }

    private static void finished(WebView web, String url) {
        // Fires onPageFinished on the page's client as though that URL had just loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** The next answer the extend listener heard ("key value"; key empty for login and bind answers). */
    private String next() {
        waitFor(() -> !heard.isEmpty());
        // Removes the oldest answer so answers are read in order; trim drops the leading space
        // that an empty key leaves.
        return heard.remove(0).trim();
    }

    private static String statusReset(String answer) throws Exception {
        JSONObject json = new JSONObject(answer);
        // For example, status 1 and reset 3 give "1/3".
        return json.getString("status") + "/" + json.getString("reset");
    }

    /** Checks a success answer (status 0, reset 0) and returns the platform's reply it carries. */
    private static JSONObject success(String answer) throws Exception {
        assertEquals("0/0", statusReset(answer));
        // data holds a JSON string, so it is parsed a second time to reach the platform's reply.
        JSONObject reply = new JSONObject(new JSONObject(answer).getString("data"));
        assertEquals("1", reply.getString("status"));
        return reply;
    }

    private JSONObject stored() throws Exception {
        // Reads the first stored user, re-parsed from its toString.
        return new JSONObject(LTUserInfoDatabase.getUserInfoList(game, false, false).get(0).toString());
    }
}
