/*
 * Abstract contract a distribution channel implements: login and verification, account switching,
 * logout, user center, payment, two extension entries, the floating frame and activity lifecycle
 * forwarding. One concrete method, sendRoleInfo, builds a role report from the shared data
 * collector and posts it through the statistics sender.
 */
package com.zenmelin.sdk.base.channels;

import android.content.Intent;
import android.content.res.Configuration;

import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.base.Listener.LTBaseExtendListener;
import com.zenmelin.sdk.base.statistics.LTStatisticsSendBackupsLogs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * What a channel offers the SDK. LTChannelsManage creates the channel that LTBase_Channels_Info
 * names and forwards the SDK's calls to it.
 */
public abstract class LTChannelsBaseInterface {

    public abstract void Init();

    public abstract boolean Login();

    public abstract void LoginVerifySuccess();

    public abstract void SwitchAccount();

    public abstract void logout();

    public abstract void Goto_UserCenter();

    public abstract boolean isSwitchAccountEnable();

    public abstract boolean isUserCenterEnable();

    public abstract boolean isLogoutEnable();

    public abstract boolean Analysis_ChargrInfo(JSONObject jsonObject);

    public abstract boolean Pay();

    /**
     * Two extension entries: a named function with a map of arguments and a listener, or plain
     * string varargs; LTChannelsManage passes both through unchanged.
     */
    public abstract String Channel_Extend(String funName, HashMap<String, Object> map, LTBaseExtendListener listener);

    public abstract String Channel_Extend(String... parametersArray);

    public abstract void ShowFloatFrame();

    public abstract void CloseFloatFrame();

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onRestart();

    public abstract void Destroyed();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Reports the role (type 2 created, 3 entered the game, 4 level up) to the platform. */
    public void sendRoleInfo(int type, String serverID, String serverName, String RoleLevel) {
        LTBaseDataCollector collector = LTBaseDataCollector.getInstance();
        try {
            // Starts from the collector's stored role as JSON and adds this call's fields; service
            // roleInfo and sendType are what the test's reportsNow filters on.
            JSONObject report = collector.getRoleInfo().toJson();
            report.put("service", "roleInfo");
            report.put("sendType", type);
            report.put("serverId", serverID);
            report.put("serverName", serverName);
            report.put("roleLevel", RoleLevel);
            // The collector must already hold a user here; a NullPointerException from getUserInfo
            // would not be caught by the JSONException handler below.
            report.put("userId", collector.getUserInfo().getUserID());
            // send drops the report when init has not produced statistics settings, and otherwise
            // posts it in the background; the sender is bound to the collector's activity.
            new LTStatisticsSendBackupsLogs(collector.getmActivity()).send(report);
        } catch (JSONException e) {
            // A JSON failure only prints the stack trace, so nothing is sent and the caller is not
            // told.
            e.printStackTrace();
        }
    }
}
