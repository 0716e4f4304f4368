/*
 * Connects a Unity game to the LTBaseSDK login, payment, role-reporting and analytics calls, and
 * to Android runtime permissions. Unity-facing public methods wrap SDK calls, and login, logout,
 * pay and exit post theirs to the UI thread. SDK results come back through the listener registered
 * in onCreate and reach Unity through sendCallbackToUnity, under the method names in the CALLBACK_
 * constants. A successful SDK login stores the token in tokenId and starts AuthTask, which posts
 * the token to the game server and reports the returned user id together with the isSwitchAccount
 * flag. Permission requests keep their split list, function code and dialog text in fields so that
 * onRequestPermissionsResult can re-request or offer the settings page.
 */
package com.lanrinex.mingyunzhilun;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.me.tool.PhotoUtil;
import com.bh.sdk.Interface.LTBaseSDK;
import com.bh.sdk.SolroLinUserData;
import com.bh.sdk.LTProduct;
import com.lanrinex.mingyunzhilun.domain.OptionalPermissionTip;
import com.lanrinex.mingyunzhilun.utils.HttpUtil;
import com.lanrinex.mingyunzhilun.utils.LogUtil;
import com.lanrinex.mingyunzhilun.utils.PermissionUtil;
import com.lanrinex.mingyunzhilun.utils.ProgressUtil;
import com.lanrinex.mingyunzhilun.utils.ToastUtil;
import com.zenmelin.sdk.base.Listener.LTBaseSDKListener;
import com.zenmelin.sdk.base.bean.LTRoleInfo;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    /*通用参数*/
    private String TAG = "AS_SDK";
    /**
     * Permissions from the last requestPermission call, split on '|'; onRequestPermissionsResult
     * walks this list to choose between asking again and showing the settings dialog.
     */
    private LinkedList<String> mPermissionList;
    /**
     * Dialog text is built only when a request goes to the system prompt, and that is the only
     * path that leads to the result handler's dialog branch, so the text is set whenever that
     * branch reads it.
     */
    private OptionalPermissionTip mTip;
    /**
     * Login token from the last successful SDK login or account switch; AuthTask reads it on a
     * worker thread, and logout resets it to empty.
     */
    private String tokenId = "";
    private Activity mActivity;
    private static final int JM_OPEN_ALBUM_CODE = 111;
    /**
     * Marks prompts started by requestPermission; onRequestPermissionsResult only forwards results
     * with other codes to the SDK.
     */
    private static final int JM_OPTIONAL_PERMISSION_CODE = 777;
    /**
     * Server user id, filled by AuthTask on a code "0" reply and cleared on logout.
     */
    private String mUid = "";

    /**
     * AuthTask posts the token here, and the JSON reply decides whether Unity is told about a
     * login.
     */
    private String authTaskUrl = "https://game-server.example/user_auth.php" ;
    /**
     * Passed to every product in pay as the delivery URL.
     */
    private String payCallBackUrl = "https://game-server.example/notify_pay.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        //获取系统国家
        Locale locale = mActivity.getResources().getConfiguration().locale;
        // The country part of the device locale, e.g. "TW" for zh_TW, replaces the "CN" default
        // that getCountryCode returns; an empty country keeps the default.
        String language = locale.getCountry();
        if (language != null && !language.equals("")){
            countryCode = language;
        }

        // With isAndroidTest on, SDK logging is enabled and the test buttons replace the content
        // view; sendCallbackToUnity then only logs.
        if (isAndroidTest){
            LTBaseSDK.getInstance(this).setLogs(true);
            initTest();
        }

        // Registers the listener through which SDK results return; the init, login and logout
        // branches below are where Unity is called back for those events.
        LTBaseSDK.getInstance(this).LTBaseSDKInit(
                "", new LTBaseSDKListener() {

                    @Override
                    public void LTBaseSDKExitgameCallBack(int code, String arg1) {
                        // When the SDK confirms exit, the activity is finished and then the whole
                        // process is terminated.
                        mActivity.finish();
                        System.exit(0);
                    }

                    @Override
                    public void LTBaseSDKInitCallBack(int result, String msg) {
                        // Only result 1 counts as a successful init; any other code shows a toast,
                        // and Unity gets no init callback.
                        if (1 == result) {
                            sendCallbackToUnity(CALLBACK_INIT_SUCCESS, null);
                        } else {
                            LogUtil.d("初始化失败");
                            ToastUtil.showByResIDS(R.string.jm_init_failed, mActivity);
                        }
                    }

                    @Override
                    public void LTBaseSDKLoginCallBack(int result, String msg,
                                                       SolroLinUserData userData) {
                        // Only result 4 counts as a successful login; the flag is set before
                        // AuthTask starts because onPostExecute reads it to tell Unity whether
                        // this was an account switch.
                        if (result == 4) {
                            isSwitchAccount = false;
                            tokenId = userData.getToken();
                            new AuthTask().executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            ToastUtil.showByResIDS(R.string.jm_login_failed, mActivity);
                        }
                    }

                    @Override
                    public void LTBaseSDKSwitchLoginCallBack(int result, String msg,
                                                       SolroLinUserData userData) {
                        if (result == 4) {
                            // Same flow as a normal login, but flagged as a switch so Unity's
                            // login callback carries isSwitchAccount true.
                            isSwitchAccount = true;
                            tokenId = userData.getToken();
                            new AuthTask().executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            ToastUtil.showByResIDS(R.string.jm_login_failed, mActivity);
                        }
                    }

                    @Override
                    public void LTBaseSDKLogoutCallBack(int result, String msg) {
                        // Clears both ids whatever the result code, then tells Unity.
                        mUid = "";
                        tokenId = "";
                        sendCallbackToUnity(CALLBACK_LOGOUT_SUCCESS, null);
                    }

                    @Override
                    public void LTBaseSDKPayCallBack(int result, String msg, String arg2) {

                    }

                });
    }

    /**
     * 测试初始化
     */
    private void initTest(){
        // setContentView swaps in the test layout, whose buttons call the public entry points with
        // fixed sample values.
        setContentView(R.layout.jm_test_main);
        findViewById(R.id.jm_test_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        findViewById(R.id.jm_test_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        findViewById(R.id.jm_test_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(1, 1, 99, 1, "", "http://pay-notify.example/notify_android.php","3550", "66元寶", "元寶", "r307551", "TestRole", 60,3,"server_03","","购买元宝","USD");
            }
        });

        findViewById(R.id.jm_test_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a dataType 3 role report, which reports a login-type role and also sends
                // game process 4.
                submitRoleInfo(3,2,"ewqe","eqweqw",1,3,"ewqeqwewq","wqewqewq","weqw",1,"1212");
            }
        });

        findViewById(R.id.jm_test_track_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customerServiceCenter();
            }
        });

        findViewById(R.id.jm_test_get_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserCenter();
            }
        });

    }


    /**
     *登陆方法
     */
    public void login() {
        LogUtil.d("进入了登陆");
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so callers on any thread can open the SDK login view.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                /* 调用登陆界面 */
                LTBaseSDK.getInstance(MainActivity.this)
                        .LTBaseSDKShowLoginView();
            }
        });
    }

    /**
     * 登出方法
     */
    public void logout() {
        // Posted to the UI thread like login; the SDK answers through LTBaseSDKLogoutCallBack,
        // which clears the ids.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                /* 调用登出方法 */
                LTBaseSDK.getInstance(mActivity).LTBaseSDKLogout();
            }
        });
    }

    /**
     * 充值方法
     */
    public void pay(final int buyNum, final int coinNum,final int price, final int vip, String extData,
                    final String notifyUrl,final String productId, final String productName, final String productDesc, String roleId, String roleName,
                    int roleLevel, final int serverId, String serverName,final String orderNo, final String orderName,String currencyType) {

        LogUtil.w("buyNum:" + buyNum + "****coinNum:" + coinNum
                + "****price:" + price + "****vip:" + vip
                + "****extData:" + extData + "****notifyUrl:" + notifyUrl
                + "****productId:" + productId + "****productName:"
                + productName + "****productDesc:" + productDesc
                + "****roleId:" + roleId + "****roleName:" + roleName
                + "****roleLevel:" + roleLevel + "****serverId:" + serverId
                + "****serverName:" + serverName + "****orderNo:" + orderNo
                + "****orderName:" + orderName + "****currencyType:"
                + currencyType);

        // Builds the product on the UI thread; the arguments it reads are final so the Runnable
        // can capture them.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                LTProduct product = new LTProduct();
                product.setBuyNum(buyNum + "");
                product.setCurrency(productName);
                // The SDK receives currency type "9" on every call.
                product.setCurrencyType("9");
                // The game's order number travels in the extension field.
                product.setExtension(orderNo);
                product.setGamedDeliverUrl(payCallBackUrl);
                // Integer division happens before the string conversion: a price of 650 becomes
                // "6", and 199 becomes "1".
                product.setPrice(price/100 + "");
                product.setProductDesc(productDesc);
                product.setProductId(productId);
                product.setProductName(productName);
                LTBaseSDK.getInstance(mActivity).LTBaseSDKPay(product);
            }
        });
    }

    /**
     * 数据上报
     */
    public void submitRoleInfo(final int dataType, int coinNum, String roleId,
                               String roleName, final int roleLevel, final int serverId, String serverName,
                               String roleCreateTime, String roleLevelUpTime, final int vip,
                               String extra) {

        LogUtil.i("dataType:" + dataType + "****coinNum:" + coinNum
                + "****roleId:" + roleId + "****roleName:" + roleName
                + "****roleLevel:" + roleLevel + "****serverId:" + serverId
                + "****serverName:" + serverName + "****roleCreateTime:"
                + roleCreateTime + "****roleLevelUpTime:" + roleLevelUpTime
                + "****vip:" + vip);

        // Numeric fields go to the SDK as strings, e.g. serverId 3 becomes "3".
        LTRoleInfo roleInfo = new LTRoleInfo();

        roleInfo.setRoleName(roleName);
        roleInfo.setPlayerid(roleId);
        roleInfo.setServerid(serverId+"");
        roleInfo.setServername(serverName);
        roleInfo.setRolelevel(roleLevel+"");
        roleInfo.setViplevel(vip+"");
        // dataType picks the report. 1 sends only game process 3 and leaves roleInfo unsent. 2 and
        // 4 send roleInfo with the register or change type. 3 sends a login-type roleInfo plus
        // game process 4. Any other value, 5 included, sends nothing.
        if (dataType == 1) { //进入游戏入口
            LTBaseSDK.getInstance(mActivity).LTBaseSendGameProcess(3);
        } else if (dataType == 2) {// 创建角色
            roleInfo.setSendtype(LTRoleInfo.LTROLE_SENDTYPE_REGISTER);
            LTBaseSDK.getInstance(mActivity).LTBaseSDKRoleInfo(roleInfo);
        } else if (dataType == 3) {// 进入游戏
            roleInfo.setSendtype(LTRoleInfo.LTROLE_SENDTYPE_LOGIN);
            LTBaseSDK.getInstance(mActivity).LTBaseSDKRoleInfo(roleInfo);
            LTBaseSDK.getInstance(mActivity).LTBaseSendGameProcess(4);
        } else if (dataType == 4) {// 升级
            roleInfo.setSendtype(LTRoleInfo.LTROLE_SENDTYPE_CHANGE);
            LTBaseSDK.getInstance(mActivity).LTBaseSDKRoleInfo(roleInfo);
        }
    }


    /**
     * State kept between requestPermission and onRequestPermissionsResult so that a denied request
     * can be repeated with the same arguments.
     */
    private String[]     mPermissionArr;
    private int          mFunctionCode;
    private String       mPermissions;
    /**
     * 原生安卓动态权限
     */
    public void requestPermission(final int functionCode, String permissions) {
        LogUtil.d("functionCode:" + functionCode + "****permissions:" + permissions);

        // Below API level M permissions are granted at install, so success is reported right away
        // with the unsplit string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.sendCallbackToUnity(CALLBACK_REQUEST_PERMISSION_SUCCESS, permissions);
            return;
        }

        // Splits on a literal '|' (escaped for the regex), so "a|b" gives two names; a null string
        // throws here.
        mPermissionArr = permissions.split("\\|");
        mPermissionList = new LinkedList<>(Arrays.asList(mPermissionArr));
        boolean result = PermissionUtil.checkPermissionAllGranted(mActivity, mPermissionList);
        if (result) {
            this.sendCallbackToUnity(CALLBACK_REQUEST_PERMISSION_SUCCESS, permissions);
        } else {
            this.mFunctionCode = functionCode;
            this.mPermissions = permissions;
            mTip = new OptionalPermissionTip();
            mTip.mTitle = getStringByID(R.string.jm_per_optional_title);
            // functionCode indexes the jm_function_name array and must lie within its bounds, or
            // this line throws.
            String functionName = getResources().getStringArray(R.array.jm_function_name)[functionCode];
            mTip.mMsg = getStringByID(R.string.jm_per_optional_msg_part1) + functionName
                    + getStringByID(R.string.jm_per_optional_msg_part2);
            mTip.mCancelBtnStr = getStringByID(R.string.jm_per_optional_cancel_btn_str);
            mTip.mSettingBtnStr = getStringByID(R.string.jm_per_optional_setting_btn_str);
            // The answer arrives in onRequestPermissionsResult under JM_OPTIONAL_PERMISSION_CODE.
            ActivityCompat.requestPermissions(mActivity, mPermissionArr, JM_OPTIONAL_PERMISSION_CODE);
        }
    }

    /** 回调unity方法 */
    public void sendCallbackToUnity( String methodName, String data) {
        // Null becomes "" so that Unity always receives a string argument.
        if (data == null) {
            data = "";
        }
        LogUtil.d("the name is:" + methodName + ", the data is:" + data);
        // In test mode the message is only logged.
        if (!isAndroidTest){
            UnityPlayer.UnitySendMessage(CALLBACK_GAME_OBJECT_NAME, methodName,
                    data);
        }
    }

    /** 获取string资源 */
    private String getStringByID(int resId) {
        return this.getResources().getString(resId);
    }

    /**
     * 结束游戏
     */
    private void exit() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                LTBaseSDK.getInstance(mActivity).LTBaseSDKExitGame();
            }
        });
    }

    /**
     * Checks the SDK token with the game server: shows a wait dialog, posts tokenId off the UI
     * thread, then parses the reply back on the UI thread.
     */
    private class AuthTask extends AsyncTask<Void, Void, String> {

        private Dialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so the dialog can be created here.
            mProgressDialog = ProgressUtil.showWaitProgress(mActivity, null);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Any failure yields "", which the JSON parse in onPostExecute rejects, so a network
            // error ends in the same verify-failed toast as a bad reply.
            String returnValue = "";
            try {

                HashMap<String, String> mData = new HashMap<String, String>();
                mData.put("tokenId", tokenId);

                return HttpUtil.httpPost(authTaskUrl, mData);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return returnValue;
        }

        @Override
        protected void onPostExecute(String authResult) {
            // The dialog is hidden first so that it closes on every outcome.
            ProgressUtil.hideProgress(mProgressDialog);
            try {
                JSONObject authObj = new JSONObject(authResult);
                // optString turns a numeric code into text, so both {"code":0} and {"code":"0"}
                // pass; a missing code gives "" and fails.
                String result = "" + authObj.optString("code");

                if (result.equals("0")) {
                    // A reply such as {"code":0,"data":{"user_id":"42"}} sets mUid to "42"; a
                    // missing data object or user_id throws and lands in the catch.
                    mUid = authObj.getJSONObject("data").getString("user_id");
                    JSONObject data = new JSONObject();
                    data.put("userId", mUid);
                    data.put("isSwitchAccount", isSwitchAccount);
                    // Unity receives JSON such as {"userId":"42","isSwitchAccount":false}.
                    sendCallbackToUnity(CALLBACK_LOGIN_SUCCESS,""+data);
                } else {
                    ToastUtil.showByResIDS(R.string.jm_login_verify_failed,mActivity);
                    LogUtil.w("登陆失败" +authResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showByResIDS(R.string.jm_login_verify_failed,mActivity);
                LogUtil.w("登陆失败" + authResult);
            }
        }
    }

    /**
     * Each lifecycle override below calls super first and then hands the same event to the SDK
     * singleton.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LTBaseSDK.getInstance(this).onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points mActivity at this instance again on each resume.
        mActivity = this;
        LTBaseSDK.getInstance(this).onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LTBaseSDK.getInstance(this).onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LTBaseSDK.getInstance(this).onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LTBaseSDK.getInstance(this).onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LTBaseSDK.getInstance(this).onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LTBaseSDK.getInstance(this).onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LTBaseSDK.getInstance(this).onBackPressed();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs before onCreate, so the SDK sees this activity before mActivity is assigned.
        LTBaseSDK.getInstance(this).attachBaseContext(newBase);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mActivity = this;
        // Every result goes to both PhotoUtil and the SDK, whatever its request code.
        PhotoUtil.getInstance().onActivityResult(mActivity,requestCode,resultCode,data);
        LTBaseSDK.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The SDK gets every permission result, including those started by requestPermission.
        LTBaseSDK.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (JM_OPTIONAL_PERMISSION_CODE == requestCode) {

            // An empty result array, which the platform delivers when the prompt is cancelled, is
            // ignored, and Unity gets no callback.
            if (grantResults.length < 1) {
                return;
            }

            boolean result = true;
            // All or nothing: one denial among, say, three permissions sends the flow to the retry
            // or settings path.
            for (int i : grantResults) {
                // 判断是否所有的权限都已经授予了
                if (i != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }

            if (result) {
                this.sendCallbackToUnity(CALLBACK_REQUEST_PERMISSION_SUCCESS, this.mPermissions);
            } else {
                PermissionUtil.checkPermissionAllGranted(mActivity, this.mPermissionList);
                result = true;
                // shouldShowRequestPermissionRationale is false both for a permission denied with
                // "don't ask again" and for one already granted. The request is therefore repeated
                // only when every listed permission is denied but can still be asked for.
                for (String permission : this.mPermissionList) {
                    if (!this.shouldShowRequestPermissionRationale(permission)) {
                        result = false;
                        break;
                    }
                }

                if (result) {
                    // Repeats the whole request with the saved arguments, which rebuilds the list
                    // and prompts again.
                    this.requestPermission(this.mFunctionCode, this.mPermissions);
                } else {
                    // The settings button opens this app's details page and cancel just closes the
                    // dialog; neither sends Unity a callback.
                    AlertHandler.showAlertDialog(mActivity, mTip.mTitle, mTip.mMsg, mTip.mSettingBtnStr, mTip.mCancelBtnStr, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The package: URI names this app, so the settings page opens on its
                            // own entry.
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings
                            // screen out of this task's back stack and out of the recents list.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }

                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    });
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Fullscreen is set on every focus change, whether focus was gained or lost.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 隐藏navigation bar
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Applied again whenever focus returns, so the status and navigation bars are hidden
            // again; sticky immersive mode lets a swipe show them for a short time.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |         // hide nav bar
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LTBaseSDK.getInstance(this).onConfigurationChanged(newConfig);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    // Demo工具开始
    private boolean isAndroidTest = false;
    /**
     * Default returned by getCountryCode until onCreate reads the device locale.
     */
    private String countryCode = "CN";
    /**
     * Set by the login listeners just before AuthTask starts, and reported to Unity with the user
     * id.
     */
    private boolean isSwitchAccount =  false;


    /**
     * 判断国家
     * @return 国家
     */
    public String getCountryCode() {
        LogUtil.d("系统语言" + countryCode);
        return countryCode;
    }

    // 客服反馈
    public void customerServiceCenter() {
        LogUtil.w("进入客服反馈页面");
        LTBaseSDK.getInstance(mActivity).LTBaseSDKFeedback();
    }

    // 用户中心
    public void showUserCenter() {
        LogUtil.w("调用了用户中心");
        LTBaseSDK.getInstance(mActivity).LTBaseSDKShowUserCenter();
    }

    String tmpVip = "";
    String tmpRoleName = "";
    String tmpRoleLevel = "";
    String tmpServerId = "";
    boolean isNewRole = false;


    // 获取头像
    public void getAvatar(int pixel) {
        // The callback is registered before the pixel size is set; on success the image path, not
        // the bitmap, goes to Unity as OnGetAvatarSuc.
        PhotoUtil.getInstance().toGetCircleAvatar(mActivity, new PhotoUtil.PhotoUtilCallBack() {
            @Override
            public void onSuccess(String path, Bitmap bitmap) {
                LogUtil.w("图片地址" + path);
                sendCallbackToUnity(CALLBACK_GET_AVATAR,path);
            }
        });
        PhotoUtil.getInstance().setAvatarPixel(pixel);
    }

    // 调用广告接口
    public void showAdmob(String ad) {
        LogUtil.w("调用了广告接口");
        LTBaseSDK.getInstance(mActivity).LTBaseToTabJoyAd(ad);
    }
    // 调用咖啡论坛
    public void showBBS() {
        LogUtil.w("调用了打开咖啡论坛接口");
        LTBaseSDK.getInstance(mActivity).LTBaseOpenNaverCafeHome();
    }

    public void eventLog(String eventName, String json) {

        LogUtil.i("eventName:"+eventName + "****json:" + json);

        try {
            // An empty string sends a single eventValue=noData entry; a null json throws here and,
            // through the catch, sends the same entry.
            if (json.equals("")) {
                HashMap<String, Object> data = new HashMap<>();
                data.put( "eventValue", "noData");
                LTBaseSDK.getInstance(mActivity).LTBaseSDKSendAnalyticsInfoLog(eventName, data);
            } else {
                JSONObject jsonObject = new JSONObject(json);
                // Copies each top-level key, so {"level":5,"stage":"a"} becomes a two-entry map;
                // nested objects and arrays stay as org.json values.
                Iterator it = jsonObject.keys();
                HashMap<String, Object> data = new HashMap<>();
                String key = null;

                while(it.hasNext()){
                    key = (String) it.next();
                    data.put(key, jsonObject.opt(key));
                }
                LTBaseSDK.getInstance(mActivity).LTBaseSDKSendAnalyticsInfoLog(eventName, data);
            }
        } catch (Exception e) {

            // Malformed JSON still logs the event, with the noData entry in place of its data.
            e.printStackTrace();
            HashMap<String, Object> data = new HashMap<>();
            data.put( "eventValue", "noData");
            LTBaseSDK.getInstance(mActivity).LTBaseSDKSendAnalyticsInfoLog(eventName, data);
        }

    }

    /**
     * 进入游戏入口
     */
    public static final String TYPE_SIGN_IN = "1";

    /**
     * 创建角色
     */
    public static final String TYPE_CREATE_ROLE = "2";
    /**
     * 进入游戏
     */
    public static final String TYPE_ENTER_GAME = "3";

    /**
     * 升级
     */
    public static final String TYPE_LEVEL_UP = "4";

    /**
     * 退出游戏
     */
    public static final String TYPE_EXIT_GAME = "5";


    /**
     * Name of the Unity GameObject that receives every callback below through UnitySendMessage.
     */
    private static String CALLBACK_GAME_OBJECT_NAME = "(from_android_callback)";

    // 初始化回调
    private static String CALLBACK_INIT_SUCCESS = "OnInitSuc";

    // 登陆成功回调
    private static String CALLBACK_LOGIN_SUCCESS = "OnLoginSuc";

    // 切换账号回调
    private static String CALLBACK_SWITCH_SUCCESS = "OnSwitchSuc";

    // 支付成功回调
    private static String CALLBACK_PAY_SUCCESS = "OnPaySuc";

    // 登出成功回调
    private static String CALLBACK_LOGOUT_SUCCESS = "OnLogoutSuc";

    // 游戏分享成功回调
    private static String CALLBACK_SHARE_SUCCESS = "OnShareSuc";

    // 请求权限回调
    private static String CALLBACK_REQUEST_PERMISSION_SUCCESS = "OnRequestPermissionSuc";

    // 绑定账号回调
    private static String CALLBACK_BINDACCOUNT_SUCCESS = "OnBindAccountSuc";

    // 检测是否绑定账号回调
    private static String CALLBACK_CHECKISBINDACCOUNT_SUCCESS = "OnCheckBindAccountSuc";

    // 获取头像回调
    private static String CALLBACK_GET_AVATAR = "OnGetAvatarSuc";

}
