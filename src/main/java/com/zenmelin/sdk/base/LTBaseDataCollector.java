/*
 * Holds, in one lazily created process-wide instance, the state that the SDK's other classes read
 * and write: the game's activity and listeners, the local and server init data, the current user,
 * role and order, and the login flags. These are plain getters and setters with no checks. The
 * network classes read URLs and the session from the net init data, so setNetInitData must run
 * before any request. LTBaseUnionCallBack reads the game listener and the order from here.
 */
package com.zenmelin.sdk.base;

import android.app.Activity;

import com.zenmelin.sdk.base.Listener.LTBaseExtendListener;
import com.zenmelin.sdk.base.Listener.LTBaseSDKListener;
import com.zenmelin.sdk.base.bean.LTChargeInfo;
import com.zenmelin.sdk.base.bean.LTLocalInitData;
import com.zenmelin.sdk.base.bean.LTNetInitData;
import com.zenmelin.sdk.base.bean.LTRoleInfo;
import com.zenmelin.sdk.base.bean.LTUserInfo;

import java.util.HashMap;

/**
 * The SDK's shared state: the game's activity and listener, the init data, the current user,
 * role and order, and the listener that answers extension calls.
 */
public class LTBaseDataCollector {
    /**
     * Created on the first getInstance call.
     */
    private static LTBaseDataCollector instance;

    /** Set while a login request is running. */
    public static boolean isExecuteLogin = false;

    private Activity mActivity;
    private LTBaseSDKListener mSDKListener;
    private LTBaseExtendListener mLTBaseExtendListener;
    private LTLocalInitData mLocalInitData;
    private LTNetInitData mNetInitData;
    /**
     * The map is handed out by reference, so callers change headers by changing the returned map.
     */
    private final HashMap<String, String> mNetHeader = new HashMap<>();
    /**
     * Starts as an empty user rather than null, so getUserInfo().getToken() before any login
     * returns "".
     */
    private LTUserInfo mUserInfo = new LTUserInfo();
    /**
     * Likewise starts as an empty role rather than null.
     */
    private LTRoleInfo mRoleInfo = new LTRoleInfo();
    /**
     * Stays null until setChargeInfo runs, and the payment success callbacks of
     * LTBaseUnionCallBack read the order id from it.
     */
    private LTChargeInfo mChargeInfo;
    /**
     * Set true by LTBaseUnionCallBack.LoginSuccess and false by LogoutSuccess.
     */
    private boolean isLogin = false;
    private boolean isZenmeLinOfficialLogin = false;
    private int currentUserLoginType;

    /**
     * The method is synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LTBaseDataCollector getInstance() {
        if (instance == null) {
            instance = new LTBaseDataCollector();
        }
        return instance;
    }

    public Activity getmActivity() { return mActivity; }

    public void setmActivity(Activity activity) { mActivity = activity; }

    public LTBaseSDKListener getSDKListener() { return mSDKListener; }

    public void setSDKListener(LTBaseSDKListener listener) { mSDKListener = listener; }

    public LTBaseExtendListener getLTBaseExtendListener() { return mLTBaseExtendListener; }

    public void setLTBaseExtendListener(LTBaseExtendListener listener) { mLTBaseExtendListener = listener; }

    public LTLocalInitData getLocalInitData() { return mLocalInitData; }

    public void setLocalInitData(LTLocalInitData data) { mLocalInitData = data; }

    public LTNetInitData getNetInitData() { return mNetInitData; }

    public void setNetInitData(LTNetInitData data) { mNetInitData = data; }

    public HashMap<String, String> getNetHeader() { return mNetHeader; }

    public LTUserInfo getUserInfo() { return mUserInfo; }

    public void setUserInfo(LTUserInfo userInfo) { mUserInfo = userInfo; }

    public LTRoleInfo getRoleInfo() { return mRoleInfo; }

    public void setRoleInfo(LTRoleInfo roleInfo) { mRoleInfo = roleInfo; }

    public LTChargeInfo getChargeInfo() { return mChargeInfo; }

    public void setChargeInfo(LTChargeInfo chargeInfo) { mChargeInfo = chargeInfo; }

    public boolean isLogin() { return isLogin; }

    public void setLogin(boolean login) { isLogin = login; }

    public void setZenmeLinOfficialLogin(boolean official) { isZenmeLinOfficialLogin = official; }

    public void setCurrentUserLoginType(int type) { currentUserLoginType = type; }
}
