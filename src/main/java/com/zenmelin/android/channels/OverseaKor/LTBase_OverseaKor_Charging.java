/*
 * Connects the host SDK's channel interface to Google, Facebook and Apple sign-in, a payment
 * component, a TapJoy component and a Naver Cafe component, and turns each sign-in outcome into a
 * JSON status message for the caller. Init must run first, because it builds every component, and
 * the other methods either check those fields for null or use them directly. A named
 * Channel_Extend call stores the caller's listener and starts a login or bind flow. The provider's
 * listener then passes its token to a verify helper, which sends it to the server as a login or
 * bind request. That request's completion listener updates the shared user info held by
 * LTBaseDataCollector and reports through the UnionCallBack methods, which also close the loading
 * dialog the request opened; flags set when a flow starts decide which component receives
 * onActivityResult.
 */
package com.zenmelin.android.channels.OverseaKor;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.bh.sdk.Interface.LTBaseSDK;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.zenmelin.android.channels.FBLoginLibrary.LTBase_FBLogin_Charging;
import com.zenmelin.android.channels.FBLoginLibrary.LTFBOnCompleteListener;
import com.zenmelin.android.channels.GoogleLibrary.LTBase_GoogleLogin_Charging;
import com.zenmelin.android.channels.GoogleLibrary.LTBase_GooleLogin_Listener;
import com.zenmelin.android.channels.NaverCafeLibrary.LTBase_NaverCafe_Charging;
import com.zenmelin.android.channels.OverseaKor.account.LTBase_OverseaKor_LTAccount;
import com.zenmelin.android.channels.OverseaKor.net.LTBase_OverseaKor_BingAccount;
import com.zenmelin.android.channels.OverseaKor.net.LTBase_OverseaKor_LoginVerify;
import com.zenmelin.android.channels.TapJoyLibrary.LTBase_TabJoyLibrary_Charging;
import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.base.LTBaseUnionCallBack;
import com.zenmelin.sdk.base.Listener.LTBaseExtendListener;
import com.zenmelin.sdk.base.account.LTAccount;
import com.zenmelin.sdk.base.account.net.LTBaseLoginVerify;
import com.zenmelin.sdk.base.bean.LTRoleInfo;
import com.zenmelin.sdk.base.bean.LTUserInfoDatabase;
import com.zenmelin.sdk.base.channels.LTChannelsBaseInterface;
import com.zenmelin.sdk.base.utils.LTSDKUtils;
import com.zenmelin.sdk.base.view.LTLoading;
import com.zenmelin.sdk.utils.Log.Logs;
import com.zenmelin.sdk.utils.res.LTRhelperUtil;
import com.solrolin.applesignin.lib.SolroLin_AppleSignIn;
import com.solrolin.applesignin.lib.Listener.SolroLin_AppleSignIn_Listener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LTBase_OverseaKor_Charging extends LTChannelsBaseInterface{

    /**
     * Listener from the most recent Channel_Extend(String, HashMap, LTBaseExtendListener) call.
     * Every UnionCallBack method calls it without a null check, so it must be set before any
     * sign-in or bind flow reports.
     */
    private LTBaseExtendListener mLTBaseExtendListener;
    private LTBase_OverseaKor_Payment mPayment;

    private LTBase_GoogleLogin_Charging mGoogleLogin_Charging ;
    private LTBase_FBLogin_Charging mLTBase_FBLogin_Charging ;
    private SolroLin_AppleSignIn mSolroLin_AppleSignIn ;


    private LTBase_TabJoyLibrary_Charging mLTBase_TabJoyLibrary_Charging;
    private LTBase_NaverCafe_Charging mLTBase_NaverCafe_Charging;

    private LTBase_OverseaKor_LoginVerify mLTBase_OverseaKor_LoginVerify;
    private LTBase_OverseaKor_BingAccount mLTBase_OverseaKor_BingAccount;
    /**
     * Last Google account passed to GoogleLoginVerify; a later call with null reuses it.
     */
    private GoogleSignInAccount mGoogleSignInAccount;

    /**
     * Set when a Google or Facebook flow starts and cleared by onActivityResult, so an activity
     * result reaches a sign-in component only while its flow is under way. Bind flows set the same
     * flags as login flows.
     */
    private boolean isGoogleLogining = false;
    private boolean isFBLogining = false;

    /**
     * Set by Pay and cleared by onActivityResult in the same way, so payment results go to the
     * payment component.
     */
    private boolean isPaying = false;

    private String SKU;
    private int sdkVersion;
    /**
     * Both flags are constant true. isNativeLoginVerify is read in the Facebook login cancel
     * callback, so that branch always runs.
     */
    private final boolean isNativeLoginVerify = true ;
    private final boolean isFirstLaunch = true ;

    /**
     * Apple client ID and redirect URL, read from the manifest meta-data under the two key fields
     * below. They stay null when Init cannot read them, and every Apple sign-in receives them
     * unchanged.
     */
    private String AppleRedirectUrl;
    private String AppleClentID;
    private final String LTBase_Meta_RedirectUrl_KEY = "LTBase_applesign_RedirectUrl";
    private final String LTBase_Meta_ClientID_KEY = "LTBase_applesig_clientId";
    /**
     * Platform IDs are sent with each verify or bind request. After a bind or a login verify they
     * are compared with the stored user platform ID to pick the other-login type: Google 3,
     * Facebook 4, Apple 5.
     */
    private static final String userPlatformIdFacebook = "0231";
    private static final String userPlatformIdGoogle ="0494";
    private static final String userPlatformIdAppleSign ="0493";


    /**
     * Reads the Apple settings from meta-data, builds the sign-in, payment, TapJoy and Naver Cafe
     * components, and reports InitSuccess only after all of them exist.
     */
    @Override
    public void Init() {
        Logs.i("LTBaseSDKLog" ," InitInit Start  ");
        ApplicationInfo appInfo = null;
        try {
            appInfo = LTBaseDataCollector.getInstance().getmActivity().getPackageManager()
                    .getApplicationInfo(LTBaseDataCollector.getInstance().getmActivity().getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle throws here; the catch below swallows it, so the rest of
            // Init still runs with the Apple fields null.
            AppleRedirectUrl = appInfo.metaData.getString(LTBase_Meta_RedirectUrl_KEY);
            AppleClentID = appInfo.metaData.getString(LTBase_Meta_ClientID_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sdkVersion = 10521;

        mGoogleLogin_Charging = new LTBase_GoogleLogin_Charging();
        mGoogleLogin_Charging.Init();
        // The Facebook component takes the current activity at construction, while the Google
        // component is built without one.
        mLTBase_FBLogin_Charging = new LTBase_FBLogin_Charging(LTBaseDataCollector.getInstance().getmActivity());
        mLTBase_FBLogin_Charging.Init();

        mPayment = new LTBase_OverseaKor_Payment();


        mSolroLin_AppleSignIn = new SolroLin_AppleSignIn(LTBaseDataCollector.getInstance().getmActivity());

        mLTBase_TabJoyLibrary_Charging = new LTBase_TabJoyLibrary_Charging()
                ;
        mLTBase_TabJoyLibrary_Charging.Init(LTBaseDataCollector.getInstance().getmActivity());

        mLTBase_NaverCafe_Charging = new LTBase_NaverCafe_Charging();
        mLTBase_NaverCafe_Charging.Init(LTBaseDataCollector.getInstance().getmActivity());
        // Callers see success even when the meta-data read failed, since that failure is only
        // printed.
        LTBaseUnionCallBack.InitSuccess();
    }

    /**
     * Marks a payment as under way so that the next onActivityResult is forwarded to the payment
     * component. Returns true even when Init has not built that component.
     */
    @Override
    public boolean Pay() {
        if (mPayment != null) {
            isPaying = true;
            mPayment.payment();
        }
        return true;
    }

    /**
     * Flags the session as an official login, passes the activity to the account module's Login,
     * and clears the global isExecuteLogin flag after that call returns.
     */
    @Override
    public boolean Login() {
        Logs.fi("LTBaseSDKLog" ," Login ");
        LTBaseDataCollector.getInstance().setZenmeLinOfficialLogin(true);
        LTBase_OverseaKor_LTAccount.Login(LTBaseDataCollector.getInstance().getmActivity());

        LTBaseDataCollector.isExecuteLogin = false;
        return true;
    }

    @Override
    public void SwitchAccount() {

    }

    /**
     * User center and logout go to the shared LTAccount; switching accounts is reported as
     * unsupported and does nothing.
     */
    @Override
    public void Goto_UserCenter() {
        LTAccount.UserCenter(LTBaseDataCollector.getInstance().getmActivity());
    }

    @Override
    public boolean isSwitchAccountEnable() {
        return false;
    }

    @Override
    public boolean isUserCenterEnable() {
        return true;
    }

    @Override
    public boolean isLogoutEnable() {
        return true;
    }

    @Override
    public void logout() {
        LTAccount.logout();
    }

    /**
     * Charge details go to the payment component unchanged; the result is true whether or not that
     * component exists.
     */
    @Override
    public boolean Analysis_ChargrInfo(JSONObject jsonObject) {
        Logs.i("LTBaseSDKLog", "Analysis_ChargrInfo  jsonObject = " + jsonObject);
        if (mPayment != null) {
            mPayment.Analysis_ChargrInfo(jsonObject);
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * TapJoy is the only component given start and stop events; the other lifecycle hooks are
     * empty.
     */
    @Override
    public void onStart() {
        if (mLTBase_TabJoyLibrary_Charging != null) {
            mLTBase_TabJoyLibrary_Charging.onStart();
        }
    }

    @Override
    public void onStop() {
        if (mLTBase_TabJoyLibrary_Charging != null) {
            mLTBase_TabJoyLibrary_Charging.onStop();
        }
    }

    @Override
    public void Destroyed() {

    }

    /**
     * The three checks run independently, so one result can reach more than one component when
     * several flags are set, for example a Google flow and a payment both started before any
     * result arrived. Each flag is cleared before forwarding, so a repeated result is not
     * forwarded twice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logs.fi("LTBaseSDKLog", " onActivityResult requestCode =" + requestCode +",resultCode = " + resultCode + ",data = " + data);
        if (mGoogleLogin_Charging != null && isGoogleLogining) {
            isGoogleLogining = false;
            mGoogleLogin_Charging.onActivityResult(requestCode, resultCode,data);
        }
        if (mLTBase_FBLogin_Charging != null && isFBLogining) {
            isFBLogining = false;
            mLTBase_FBLogin_Charging.onActivityResult(requestCode, resultCode,data);
        }
        if (mPayment != null && isPaying) {
            isPaying = false;
            mPayment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void ShowFloatFrame() {

    }

    @Override
    public void CloseFloatFrame() {

    }

    /**
     * Stores the listener first so that the callbacks of the flow about to start report to it,
     * then dispatches on funName. funName must be non-null, an unknown name starts nothing, and
     * the result is always null. Apple flows pass the manifest client ID and redirect URL with a
     * fixed state string.
     */
    @Override
    public String Channel_Extend(String funName, HashMap<String, Object> map, LTBaseExtendListener mLTBaseExtendListener) {

        Logs.i("LTBaseSDKLog", " Channel_Extend funName =" + funName);
        this.mLTBaseExtendListener = mLTBaseExtendListener;

        if (funName.equals("GoogleLogin")) {
            GoogleLogin();
        }else if (funName.equals("FBLogin")) {
            FBLogin();
        }else if (funName.equals("appleLogin")) {
            AppleLogin(AppleClentID,AppleRedirectUrl,"1234");
        }else if (funName.equals("GoogleBind")) {
            GoogleBind();
        }else if (funName.equals("FBBind")) {
            FBBind();
        }else if (funName.equals("appleBind")) {
            AppleBind(AppleClentID,AppleRedirectUrl,"1234");
        }

        return null;
    }

    /**
     * Routes by the first parameter, which must exist. If its text up to the first underscore
     * matches, as in "GLoginMethodName_x", the whole array goes to the Google component.
     * "LTBaseToTapJoyAd" needs the placement name as the second element, "LTBaseOpenNaverCafeHome"
     * passes the activity to the Naver Cafe component, and every other value goes to the payment
     * component.
     */
    @Override
    public String Channel_Extend(String... parametersArray) {
        // split("_")[0] yields the whole string when there is no underscore, e.g.
        // "LTBaseToTapJoyAd", so the later equals checks still compare the full first parameter.
        String funType = parametersArray[0].split("_")[0];
        if (!LTSDKUtils.isEmpty(funType) && funType.equals("GLoginMethodName")) {
            mGoogleLogin_Charging.Channel_Spreads(parametersArray);
        }else if (parametersArray[0].equals("LTBaseToTapJoyAd")) {
            Logs.i("LTBaseSDKLog", " LTBASESDK_OVERSEA_SHOW_TapJoyAd_FunName");
            mLTBase_TabJoyLibrary_Charging.showTJPlacement(parametersArray[1]);
        }else if (parametersArray[0].equals("LTBaseOpenNaverCafeHome") ) {
            mLTBase_NaverCafe_Charging.setNaverCafeInfo(LTBaseDataCollector.getInstance().getmActivity());
        }else {
            mPayment.Channel_Extend(parametersArray);
        }
        return null;
    }

    /** 谷歌登录**/
    private final LTBase_GooleLogin_Listener mLTBase_GooleLogin_Listener = new LTBase_GooleLogin_Listener() {
        // On success, the account goes to verification as a login; a failure reports code 10 with
        // the localized login-fail text.
        @Override
        public void onLoginSuccess(GoogleSignInAccount googleSignInAccount) {
            Logs.fi("LTBaseSDKLog", " mLTBase_GooleLogin_Listener onLoginSuccess googleSignInAccount ");
            Logs.i("LTBaseSDKLog", " mLTBase_GooleLogin_Listener onLoginSuccess googleSignInAccount id =" + googleSignInAccount.getId());
            GoogleLoginVerify(false,googleSignInAccount);
        }

        @Override
        public void onLoginFaile() {
            Logs.fi("LTBaseSDKLog", " mLTBase_GooleLogin_Listener  onLoginFaile ");
            UnionCallBackLoginFail(10, LTRhelperUtil.getString(LTBaseDataCollector.getInstance().getmActivity(), "ltbase_dialog_login_login_fail"));
        }

        @Override
        public void onLogoutSuccess() {
            Logs.fi("LTBaseSDKLog", " mLTBase_GooleLogin_Listener  onLogoutSuccess ");
            LTBaseUnionCallBack.LogoutSuccess();
        }

        // After access is revoked, the caller is told through the "GoogleLogin" channel with the
        // value "-2"; without a stored listener this is only logged.
        @Override
        public void onRevokeAccessSuccess() {
            Logs.fi("LTBaseSDKLog", " mLTBase_GooleLogin_Listener  onRevokeAccessSuccess ");
            if (mLTBaseExtendListener != null) {
                mLTBaseExtendListener.extendListener("GoogleLogin","-2");
            }else {
                Logs.fi("LTBaseSDKLog", " mLTBase_GooleLogin_Listener mLTBaseExtendListener  = null 需要自己处理 ");
            }

        }
    };
    /**Facebook 登录**/
    private final LTFBOnCompleteListener mLTFBOnCompleteListener = new LTFBOnCompleteListener() {
        // A token goes to verification as a login. Cancel reports code 11 and an error reports
        // code 10, each with localized text.
        @Override
        public void onCompleted(AccessToken accessToken) {
            Logs.fi("LTBaseSDKLog", " mLTFBOnCompleteListener onCompleted ");
            Logs.fi("LTBaseSDKLog", " mLTFBOnCompleteListener onCompleted accessToken = " + accessToken.toString());
            FacebookVerify(false,accessToken);
        }

        @Override
        public void onCancel() {
            Logs.fi("LTBaseSDKLog", " mLTFBOnCompleteListener onCancel ");
            if (isNativeLoginVerify) {
                Logs.fi("LTBaseSDKLog", " mLTFBOnCompleteListener isNativeLoginVerify 设置 需要自己处理 ");
                UnionCallBackLoginFail(11 , LTRhelperUtil.getString(LTBaseDataCollector.getInstance().getmActivity(), "ltbase_LoginFail_Login_Cancel"));
            }
        }

        @Override
        public void onError(FacebookException e) {
            Logs.fi("LTBaseSDKLog", " mLTFBOnCompleteListener onError e = " + e.toString());
            UnionCallBackLoginFail(10 , LTRhelperUtil.getString(LTBaseDataCollector.getInstance().getmActivity(), "ltbase_dialog_login_login_fail"));
        }
    };

    /**AppleSignIn 登录**/
    private final SolroLin_AppleSignIn_Listener mSolroLin_AppleSignIn_Listener = new SolroLin_AppleSignIn_Listener() {
        // Only code and id_token are forwarded to verification; the returned state is only logged.
        @Override
        public void AppleSignIn_Cancel() {

            Logs.i("LTBaseSDKLog", " mSolroLin_AppleSignIn_Listener AppleSignIn_Cancel  ");
            UnionCallBackLoginFail(11 , LTRhelperUtil.getString(LTBaseDataCollector.getInstance().getmActivity(), "ltbase_LoginFail_Login_Cancel"));
        }

        @Override
        public void AppleSignIn_Fail() {
            Logs.i("LTBaseSDKLog", " mSolroLin_AppleSignIn_Listener AppleSignIn_Fail  ");
            UnionCallBackLoginFail(10 , LTRhelperUtil.getString(LTBaseDataCollector.getInstance().getmActivity(), "ltbase_dialog_login_login_fail"));
        }

        @Override
        public void AppleSignIn_Success(String state, String code, String id_token) {
            Logs.i("LTBaseSDKLog", " mSolroLin_AppleSignIn_Listener AppleSignIn_Success state = " + state);
            AppleLoginVerify(false , code ,id_token);
        }
    };
    /**
     * Sets the flag before starting, so the result arriving in onActivityResult is forwarded, and
     * passes the login listener to the Google component that GoogleBind also uses.
     */
    private void GoogleLogin () {
        if (mGoogleLogin_Charging != null) {
            isGoogleLogining = true;
            mGoogleLogin_Charging.setGooleLoginListener(mLTBase_GooleLogin_Listener);
            mGoogleLogin_Charging.Login();
        }
    }
    /**
     * Same pattern for Facebook, passing the login listener to the component FBBind also uses.
     */
    private void FBLogin() {
        if (mLTBase_FBLogin_Charging != null) {
            isFBLogining = true;
            mLTBase_FBLogin_Charging.setFBOnCompleteListener(mLTFBOnCompleteListener);
            mLTBase_FBLogin_Charging.Login();
        }
    }

    /**
     * Apple sign-in takes its listener on each call and sets no result flag, so onActivityResult
     * never forwards to it.
     */
    private void AppleLogin (String AppleClentID, String AppleRedirectUrl, String state){
        if (mSolroLin_AppleSignIn != null) {
            mSolroLin_AppleSignIn.AppleSignInlogin(AppleClentID, AppleRedirectUrl, state, mSolroLin_AppleSignIn_Listener);
        }
    }


    /*LongID 账号和第三方账号绑定 监听*/
    private final LTBase_GooleLogin_Listener mLTBase_GooleBind_Listener = new LTBase_GooleLogin_Listener() {
        // The bind listeners mirror the login ones, but they verify with isBindAccount true and
        // report failures through UnionCallBackBindFail with an empty message: 10 for failure, 11
        // for cancel.
        @Override
        public void onLoginSuccess(GoogleSignInAccount googleSignInAccount) {

            Logs.i("LTBaseSDKLog", " mLTBase_GooleBind_Listener onLoginSuccess googleSignInAccount id =" + googleSignInAccount.getId());
            GoogleLoginVerify(true,googleSignInAccount);
        }

        @Override
        public void onLoginFaile() {
            Logs.fi("LTBaseSDKLog", " mLTBase_GooleBind_Listener  onLoginFaile ");
            UnionCallBackBindFail(10 , "");
        }

        @Override
        public void onLogoutSuccess() {
            Logs.fi("LTBaseSDKLog", " mLTBase_GooleBind_Listener  onLogoutSuccess ");
            LTBaseUnionCallBack.LogoutSuccess();
        }

        // Unlike the login listener, a revoke during bind reports nothing to the caller.
        @Override
        public void onRevokeAccessSuccess() {
            Logs.fi("LTBaseSDKLog", " mLTBase_GooleBind_Listener  onRevokeAccessSuccess ");

        }
    };

    private final LTFBOnCompleteListener mLTFBBindOnCompleteListener = new LTFBOnCompleteListener() {
        @Override
        public void onCompleted(AccessToken accessToken) {
            Logs.fi("LTBaseSDKLog", " mLTFBBindOnCompleteListener onCompleted accessToken = " + accessToken.toString());
            FacebookVerify(true,accessToken);
        }

        @Override
        public void onCancel() {
            Logs.fi("LTBaseSDKLog", " mLTFBBindOnCompleteListener onCancel ");
            UnionCallBackBindFail(11 , "");
        }

        @Override
        public void onError(FacebookException e) {
            Logs.fi("LTBaseSDKLog", " mLTFBBindOnCompleteListener onError e = " + e.toString());
            UnionCallBackBindFail(10 , "");
        }
    };
    /**AppleSignIn 绑定**/
    private final SolroLin_AppleSignIn_Listener mSolroLin_AppleSignInBind_Listener = new SolroLin_AppleSignIn_Listener() {
        @Override
        public void AppleSignIn_Cancel() {

            Logs.i("LTBaseSDKLog", " mSolroLin_AppleSignInBind_Listener AppleSignIn_Cancel  ");
            UnionCallBackBindFail(11 , "");
        }

        @Override
        public void AppleSignIn_Fail() {
            Logs.i("LTBaseSDKLog", " mSolroLin_AppleSignInBind_Listener AppleSignIn_Fail  ");
            UnionCallBackBindFail(10 , "");
        }

        @Override
        public void AppleSignIn_Success(String state, String code, String id_token) {
            Logs.i("LTBaseSDKLog", " mSolroLin_AppleSignInBind_Listener AppleSignIn_Success state = " + state);
            AppleLoginVerify(true , code ,id_token);
        }
    };

    /**
     * Same Apple call as AppleLogin, but with the bind listener.
     */
    private void AppleBind (String AppleClentID, String AppleRedirectUrl, String state){
        if (mSolroLin_AppleSignIn != null) {
            mSolroLin_AppleSignIn.AppleSignInlogin(AppleClentID, AppleRedirectUrl, state, mSolroLin_AppleSignInBind_Listener);
        }
    }
    /**
     * GoogleBind and FBBind use the same components and result flags as the login methods and
     * differ only in the listener they pass.
     */
    private void GoogleBind() {
        if (mGoogleLogin_Charging != null) {
            isGoogleLogining = true;
            mGoogleLogin_Charging.setGooleLoginListener(mLTBase_GooleBind_Listener);
            mGoogleLogin_Charging.Login();
        }
    }
    private void FBBind() {
        if (mLTBase_FBLogin_Charging != null) {
            isFBLogining = true;
            mLTBase_FBLogin_Charging.setFBOnCompleteListener(mLTFBBindOnCompleteListener);
            mLTBase_FBLogin_Charging.Login();
        }
    }

    /***********************ZenmeLin 第三方账号登陆验证接口 ************************/
    private void AppleLoginVerify(boolean isBindAccount , String code , String id_token) {
        // Sends the Apple authorization code as "code" and id_token as "identityToken" under the
        // Apple platform ID; the boolean picks bind or login verification.
        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("identityToken", id_token);
        if (isBindAccount) {
            BindVerify(userPlatformIdAppleSign,map);
        }else {
            loginVerify(userPlatformIdAppleSign,map);
        }
    }

    private void FacebookVerify(boolean isBindAccount , AccessToken accessToken ) {

        // When no profile is available, NickName is left out of the request rather than sent
        // empty.
        Profile profile = Profile.getCurrentProfile();

        String Uid = accessToken.getUserId();
        String Token = accessToken.getToken();
        HashMap<String, String> map = new HashMap<>();
        map.put("Uid", Uid);
        map.put("accessToken", Token);
        if (profile != null) {
            map.put("NickName", profile.getName());
        }
        if (isBindAccount) {
            BindVerify(userPlatformIdFacebook,map);
        }else {
            loginVerify(userPlatformIdFacebook,map);
        }
    }

    /**
     * Builds the Google request from the account's ID token, email, names, ID and server auth
     * code. PhotoUrl is sent as "" when the account has no photo, so that key is always present.
     */
    private void  GoogleLoginVerify(boolean isBindAccount , GoogleSignInAccount googleSignInAccount) {
        // A null argument keeps the account stored by an earlier call, so the request is rebuilt
        // from that previous sign-in.
        if (googleSignInAccount != null) {
            mGoogleSignInAccount = googleSignInAccount;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("idToken", mGoogleSignInAccount.getIdToken());

        map.put("Email", mGoogleSignInAccount.getEmail());
        map.put("DisplayName", mGoogleSignInAccount.getDisplayName());
        map.put("Id", mGoogleSignInAccount.getId());
        map.put("FamilyName", mGoogleSignInAccount.getFamilyName());
        map.put("GivenName", mGoogleSignInAccount.getGivenName());
        map.put("ServerAuthCode", mGoogleSignInAccount.getServerAuthCode());
        if (mGoogleSignInAccount.getPhotoUrl() != null) {
            map.put("PhotoUrl", mGoogleSignInAccount.getPhotoUrl().toString());
        }else {
            map.put("PhotoUrl", "");
        }
        if (isBindAccount) {
            BindVerify(userPlatformIdGoogle,map);
        }else {
            loginVerify(userPlatformIdGoogle,map);
        }
    }

    /**
     * Shows the loading dialog, then starts a new verify request for this platform. The dialog is
     * closed by whichever UnionCallBack method mOnCompleteListener ends in.
     */
    private void loginVerify(String platformId ,HashMap<String, String> map) {
        LTLoading.show_Loading(LTBaseDataCollector.getInstance().getmActivity(), LTRhelperUtil.getString(LTBaseDataCollector.getInstance().getmActivity(), "ltbase_net_logincheck_loading"), false);
        mLTBase_OverseaKor_LoginVerify = new LTBase_OverseaKor_LoginVerify(LTBaseDataCollector.getInstance().getmActivity(),platformId, mOnCompleteListener);
        mLTBase_OverseaKor_LoginVerify.start(map);
    }

    /**
     * Same as loginVerify but uses the bind request, whose start takes the platform ID, the fixed
     * argument "2" and the map.
     */
    private void BindVerify(String platformId  ,HashMap<String, String> map) {
        LTLoading.show_Loading(LTBaseDataCollector.getInstance().getmActivity(), LTRhelperUtil.getString(LTBaseDataCollector.getInstance().getmActivity(), "ltbase_net_logincheck_loading"), false);
        mLTBase_OverseaKor_BingAccount = new LTBase_OverseaKor_BingAccount(LTBaseDataCollector.getInstance().getmActivity(), BindOnCompleteListener);
        mLTBase_OverseaKor_BingAccount.start(platformId,"2" , map);
    }

    /**
     * Clears the request field on either outcome. On success the data string is reported as the
     * user ID; on failure the server's code and message go through the same code mapping as
     * provider failures.
     */
    private final LTBaseLoginVerify.OnCompleteListener mOnCompleteListener = new LTBaseLoginVerify.OnCompleteListener() {
        @Override
        public void onComplete_Success(String type, String data) {
            mLTBase_OverseaKor_LoginVerify = null;
            Logs.i("LTBaseSDKLog", " LTBaseLoginVerify.OnCompleteListener   userinfo = " + LTBaseDataCollector.getInstance().getUserInfo().toString());
            UnionCallBackLoginSuccess(LTBaseDataCollector.getInstance().getNetInitData().getSessionId() , data);
        }

        @Override
        public void onComplete_Fail(int code , String data) {
            mLTBase_OverseaKor_LoginVerify = null;
            UnionCallBackLoginFail(code , data);
        }
    };

    /**
     * On success, updates the shared user info, saves it and then reports success; on failure it
     * only clears the field and reports.
     */
    private final LTBase_OverseaKor_BingAccount.OnCompleteListener BindOnCompleteListener = new LTBase_OverseaKor_BingAccount.OnCompleteListener() {
        @Override
        public void onComplete_Success(String type, String data) {
            mLTBase_OverseaKor_BingAccount = null;
            Logs.i("LTBaseSDKLog", " LTBase_OverseaKor_BingAccount.OnCompleteListener1   userinfo = " + LTBaseDataCollector.getInstance().getUserInfo().toString());
            // The platform ID checked is the one held in the shared user info: "0494", for
            // example, sets other-login type 3, and an empty or unmatched ID leaves the type as it
            // was. User type becomes 2 in every case.
            if (!LTSDKUtils.isEmpty(LTBaseDataCollector.getInstance().getUserInfo().getUserPlatformID()) && LTBaseDataCollector.getInstance().getUserInfo().getUserPlatformID().equals(userPlatformIdGoogle)) {
                LTBaseDataCollector.getInstance().getUserInfo().setUserLoginOtherType(3);
            }else if (!LTSDKUtils.isEmpty(LTBaseDataCollector.getInstance().getUserInfo().getUserPlatformID()) && LTBaseDataCollector.getInstance().getUserInfo().getUserPlatformID().equals(userPlatformIdFacebook)) {
                LTBaseDataCollector.getInstance().getUserInfo().setUserLoginOtherType(4);
            }else if (!LTSDKUtils.isEmpty(LTBaseDataCollector.getInstance().getUserInfo().getUserPlatformID()) && LTBaseDataCollector.getInstance().getUserInfo().getUserPlatformID().equals(userPlatformIdAppleSign)) {
                LTBaseDataCollector.getInstance().getUserInfo().setUserLoginOtherType(5);
            }
            LTBaseDataCollector.getInstance().getUserInfo().setUserType(2);

            // Saved before reporting, so the stored record already holds the new types when the
            // caller is told of the bind.
            LTUserInfoDatabase.save(LTBaseDataCollector.getInstance().getmActivity(), LTBaseDataCollector.getInstance().getUserInfo());
            Logs.i("LTBaseSDKLog", " LTBase_OverseaKor_BingAccount.OnCompleteListener2   userinfo = " + LTBaseDataCollector.getInstance().getUserInfo().toString());
            UnionCallBackBindSuccess(LTBaseDataCollector.getInstance().getNetInitData().getSessionId() , data);
        }

        @Override
        public void onComplete_Fail(int code , String data) {
            mLTBase_OverseaKor_BingAccount = null;
            UnionCallBackBindFail(code, data);
        }
    };

    /******************************  渠道处理回调通道 ***********************************/

    private void UnionCallBackLoginFail(int code, String data) {
        // Maps provider or server codes to the caller's JSON. Code 11 gives status "1" and reset
        // "1"; 10, -2 or 14 give status "1" and reset "3"; any other code, such as a server code
        // 5, gives status "0" and reset "3". data goes into "data" in all cases.
        JSONObject loginDataJson = new JSONObject();
        try {
            if (code == 11) {
                loginDataJson.put("status", "1");
                loginDataJson.put("data", data);
                loginDataJson.put("reset", "1");
            } else if (code == 10 || code == -2 || code == 14) {
                loginDataJson.put("status", "1");
                loginDataJson.put("data", data);
                loginDataJson.put("reset", "3");
            } else {
                loginDataJson.put("status", "0");
                loginDataJson.put("data", data);
                loginDataJson.put("reset", "3");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Closes the loading dialog opened by loginVerify or BindVerify; it is also reached by
        // provider failures that never started a request.
        LTLoading.stop_Loading();
        Logs.fi("LTBaseSDKLog", " UnionCallBackLoginFail loginDataJson " + loginDataJson.toString());

        // Sent with an empty name to the listener stored by Channel_Extend.
        mLTBaseExtendListener.extendListener("",loginDataJson.toString());

    }

    /**
     * The message holds status "0", the user ID as "data" and reset "0", and nothing from
     * sessionID.
     */
    private void UnionCallBackLoginSuccess(String sessionID, String userID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", "0");
            jsonObject.put("data", userID);
            jsonObject.put("reset", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LTLoading.stop_Loading();

        mLTBaseExtendListener.extendListener("",jsonObject.toString());
    }

    /**
     * Produces the same JSON for each code as UnionCallBackLoginFail; only the log text differs.
     */
    private void UnionCallBackBindFail(int code, String data) {
        JSONObject loginDataJson = new JSONObject();
        try {
            if (code == 11) {
                loginDataJson.put("status", "1");
                loginDataJson.put("data", data);
                loginDataJson.put("reset", "1");
            } else if (code == 10 || code == -2 || code == 14) {
                loginDataJson.put("status", "1");
                loginDataJson.put("data", data);
                loginDataJson.put("reset", "3");
            } else {
                loginDataJson.put("status", "0");
                loginDataJson.put("data", data);
                loginDataJson.put("reset", "3");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LTLoading.stop_Loading();
        Logs.fi("LTBaseSDKLog", " UnionCallBackBindFail loginDataJson " + loginDataJson.toString());

        mLTBaseExtendListener.extendListener("",loginDataJson.toString());

    }

    /**
     * Same JSON as UnionCallBackLoginSuccess, and the message is logged before it is sent.
     */
    private void UnionCallBackBindSuccess(String sessionID, String userID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", "0");
            jsonObject.put("data", userID);
            jsonObject.put("reset", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LTLoading.stop_Loading();
        Logs.fi("LTBaseSDKLog", " UnionCallBackBindSuccess loginDataJson " + jsonObject.toString());
        mLTBaseExtendListener.extendListener("",jsonObject.toString());
    }


    /**
     * Marks the user for auto-login (flag 0, which logout clears), then applies the same platform
     * ID mapping as a bind (Google 3, Facebook 4, Apple 5) before saving.
     */
    @Override
    public void LoginVerifySuccess() {
        // Unlike the bind path, this leaves the user type unchanged and reports nothing to the
        // extend listener; an empty or unmatched platform ID leaves the other-login type as it
        // was.
        Logs.i("LTBaseSDKLog", " LoginVerifySuccess");
        LTBaseDataCollector.getInstance().getUserInfo().setUserLoginFlag(0);
        if (!LTSDKUtils.isEmpty(LTBaseDataCollector.getInstance().getUserInfo().getUserPlatformID()) && LTBaseDataCollector.getInstance().getUserInfo().getUserPlatformID().equals(userPlatformIdGoogle)) {
            LTBaseDataCollector.getInstance().getUserInfo().setUserLoginOtherType(3);
        }else if (!LTSDKUtils.isEmpty(LTBaseDataCollector.getInstance().getUserInfo().getUserPlatformID()) && LTBaseDataCollector.getInstance().getUserInfo().getUserPlatformID().equals(userPlatformIdFacebook)) {
            LTBaseDataCollector.getInstance().getUserInfo().setUserLoginOtherType(4);
        }else if (!LTSDKUtils.isEmpty(LTBaseDataCollector.getInstance().getUserInfo().getUserPlatformID()) && LTBaseDataCollector.getInstance().getUserInfo().getUserPlatformID().equals(userPlatformIdAppleSign)) {
            LTBaseDataCollector.getInstance().getUserInfo().setUserLoginOtherType(5);
        }
        LTUserInfoDatabase.save(LTBaseDataCollector.getInstance().getmActivity(), LTBaseDataCollector.getInstance().getUserInfo());
        Logs.i("LTBaseSDKLog", " LTBaseLoginVerify.OnCompleteListener   userinfo = " + LTBaseDataCollector.getInstance().getUserInfo().toString());
    }



    /*****上报角色信息接口**********/
    @Override
    public void sendRoleInfo(int type, String serverID, String serverName, String RoleLevel) {
        // The base class handles the report first. A "registrationRole" analytics event with an
        // empty value map is then sent, but only for the register type and only when the first
        // eight characters of the local service ID equal the fixed prefix. The service ID must be
        // at least eight characters long, since substring(0, 8) throws otherwise.
        super.sendRoleInfo(type, serverID, serverName, RoleLevel);
        if (type == LTRoleInfo.LTROLE_SENDTYPE_REGISTER) {
            if (LTBaseDataCollector.getInstance().getLocalInitData().getServiceId().substring(0, 8).equals("20000067")) {
                HashMap<String, Object> eventValue = new HashMap<>();
                LTBaseSDK.getInstance(LTBaseDataCollector.getInstance().getmActivity()).LTBaseSDKSendAnalyticsInfoLog("registrationRole", eventValue);
            }
        }
    }



}
