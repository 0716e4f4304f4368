/*
 * Connects the game to Tapjoy and exposes Tapjoy features to the host SDK. Init reads the Tapjoy
 * key, debug flag and sender ID from the app's manifest meta-data, then starts an asynchronous
 * connect whose result goes to mTJConnectListener. The start and stop lifecycle callbacks, role
 * info, push toggles, event tracking and placements all use the activity held by
 * LTBaseDataCollector, not the one stored in Init. Push changes are sent to Tapjoy and also
 * written to shared preferences. A placement is requested only once Tapjoy reports it is
 * connected, and mTJPlacementListener shows the content as soon as it is ready.
 */
package com.zenmelin.android.channels.TapJoyLibrary;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.base.channels.LTBaseInterfaceClass;
import com.zenmelin.sdk.base.utils.LTSDKSPUtil;
import com.zenmelin.sdk.base.utils.LTSDKUtils;
import com.zenmelin.sdk.utils.Log.Logs;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 渠道接入SDK
 */

public class LTBase_TabJoyLibrary_Charging extends LTBaseInterfaceClass {

    private static String Log_Tag = "TabJoyLibrary ==》》";
    private Activity mActivity;

    /**
     * Names of the manifest meta-data entries on the application element that Init reads.
     */
    private final static String TapJoyMetaKey = "LTBase_TapJoyKey";
    private final static String TapJoyMetaDebugKey = "LTBase_TapJoyDebug";
    private final static String TapJoyMetaSendIDKey = "LTBase_TapJoySendID";
    private String TapJoyKey;
    private String TapJoySendID;
    /**
     * Shared-preference key under which TapjoyOpenPush and TapjoyClosePush store the push choice,
     * true for on and false for off.
     */
    private final static String PREFERENCE_TAPJOY_PUSH_FLAG = "lt_taojoy_push_flag";


    @Override
    public void onStart() {
        // Tapjoy session tracking pairs this call with onActivityStop in onStop, and both use the
        // same collector activity.
        Tapjoy.onActivityStart(LTBaseDataCollector.getInstance().getmActivity());
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        Tapjoy.onActivityStop(LTBaseDataCollector.getInstance().getmActivity());
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void Init(Activity mActivity) {
        Logs.i("LTBaseSDKLog", Log_Tag+" Init  statr ");
        this.mActivity = mActivity;
        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is needed here, because without it metaData on the returned
            // ApplicationInfo is not filled in.
            appInfo = this.mActivity.getPackageManager().getApplicationInfo(this.mActivity.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TapJoyKey = appInfo.metaData.getString(TapJoyMetaKey);
        // Bundle.getBoolean returns false when the key is absent, so debug stays off unless the
        // manifest sets it.
        boolean TapJoyDebug = appInfo.metaData.getBoolean(TapJoyMetaDebugKey);
        String sendID = appInfo.metaData.getString(TapJoyMetaSendIDKey);
        // Keeps only the text after the first seven characters. When the entry is missing,
        // TapJoySendID stays null and is passed unchanged to setGcmSender.
        if (null != sendID) TapJoySendID = sendID.substring(7);

        Logs.fi("LTBaseSDKLog", Log_Tag + "init  TapJoyKey = " + TapJoyKey + " TapJoySendID = " + TapJoySendID + " TapJoyDebug = " + TapJoyDebug);

        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        Tapjoy.setGcmSender(TapJoySendID);
        // The connect call is asynchronous, so it returns before the outcome is known. Success or
        // failure only reaches mTJConnectListener, and that listener does nothing but log it.
        Tapjoy.connect(this.mActivity.getApplicationContext(), TapJoyKey , connectFlags, mTJConnectListener);
        Tapjoy.setDebugEnabled(TapJoyDebug);

    }

    @Override
    public void Destroyed() {
        Logs.i("LTBaseSDKLog", Log_Tag+" Destroyed");
    }

    /**
     * 检测当前游戏是否前台运行
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) LTBaseDataCollector.getInstance().getmActivity()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = LTBaseDataCollector.getInstance().getmActivity().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public void sendRoleInfo(int isBeginGame, String serviceID, String roleInfo, String open_id) {
        // The level comes from the collector's role info, not from the parameters. For example,
        // "12" becomes 12, while an empty or non-numeric value such as "abc" leaves it at 0 after
        // printing the stack trace.
        String mRoleLevel = LTBaseDataCollector.getInstance().getRoleInfo().getRolelevel();
        int mLastRoleLevel = 0;
        if (!LTSDKUtils.isEmpty(mRoleLevel)) {
            try {
                mLastRoleLevel = Integer.parseInt(mRoleLevel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Tapjoy.setUserID(open_id);
        Tapjoy.setUserLevel(mLastRoleLevel);
    }

    public void TapjoyOpenPush(){
        // The Tapjoy flag and the stored preference are changed together so that the two record
        // the same state.
        Tapjoy.setPushNotificationDisabled(false);
        LTSDKSPUtil.put(LTBaseDataCollector.getInstance().getmActivity(), PREFERENCE_TAPJOY_PUSH_FLAG, true);
    }

    public void TapjoyClosePush(){
        Tapjoy.setPushNotificationDisabled(true);
        LTSDKSPUtil.put(LTBaseDataCollector.getInstance().getmActivity(), PREFERENCE_TAPJOY_PUSH_FLAG, false);
    }

    public boolean TapJoygetPushStatus(){
        // Returns true when push is disabled, so after TapjoyOpenPush this returns false.
        return Tapjoy.isPushNotificationDisabled();
    }

    public void TapJoyTrackEvent(String categoryValue, String typeValue, String namevalue,String level,Map payload){
        // Points Tapjoy at the current activity before the event is sent.
        Tapjoy.setActivity(LTBaseDataCollector.getInstance().getmActivity());
        Tapjoy.trackEvent(categoryValue, typeValue, namevalue, level,payload);
    }


    private TJConnectListener mTJConnectListener = new TJConnectListener() {
        @Override
        public void onConnectSuccess() {
            Logs.i("LTBaseSDKLog", Log_Tag + " onConnectSuccess = ");
        }

        @Override
        public void onConnectFailure() {
            Logs.i("LTBaseSDKLog", Log_Tag + " onConnectFailure = ");
        }
    };

    /**
     * Receive PLACEMENT(原生墙接口) events.
     */
    private TJPlacementListener mTJPlacementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            // 作用:该回调是展示原生墙的时候用的.当请求成功的时候回调
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError error) {
            // 作用:该回调是展示原生墙的时候用的.当请求失败的时候回调
        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            // 作用:这个监听是用来检测广告什么时候准备好的。
            // 只要检测到 tjPlacement.isContentReady() 为true就表示该广告准备好，准备好就可以显示了。
            if (tjPlacement.isContentReady()) {
                // requestContent in showTJPlacement leads to this callback, and ready content is
                // shown at once. If it is not ready, the callback only logs and nothing is shown.
                tjPlacement.showContent();
            } else {
                Logs.fi("LTBaseSDKLog", Log_Tag + " onContentReady tjPlacement.isContentReady == false");
                return;
            }

        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
            // 作用:该回调就是广告开始显示的时候回调。

        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
            // 作用:当关闭广告界面的时候，广告界面会把关闭的这个监听回调给他的父布局容器dismissContent()

            TJPlacement.dismissContent();

        }

        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {

        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {

        }

        @Override
        public void onClick(TJPlacement tjPlacement) {
        }
    };

    /**
     * 展示原生墙
     */
    public void showTJPlacement(String gravity) {
        Tapjoy.setActivity(LTBaseDataCollector.getInstance().getmActivity());
        // 作用:调用原生墙的时候要用到TJPlacement.
        // getPlacement(1,2),1是展示页名字，需要和tapjoy 后台填写的一样。2就是上面用到的那个回调(tjPlacementListener)
        TJPlacement tjPlacement = Tapjoy.getPlacement(gravity, mTJPlacementListener);
        // When Tapjoy is not yet connected, the placement object is still created but no request
        // is made. The caller has to call showTJPlacement again after the connection succeeds.
        if (Tapjoy.isConnected()) {
            tjPlacement.requestContent();
        } else {
            Logs.fi("LTBaseSDKLog", Log_Tag + " Tapjoy SDK must finish connecting before requesting content.");
        }
    }
}
