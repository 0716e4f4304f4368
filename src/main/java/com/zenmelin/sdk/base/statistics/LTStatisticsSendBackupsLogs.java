package com.zenmelin.sdk.base.statistics;

import android.app.Activity;

import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.base.net.LTNetBase;
import com.zenmelin.sdk.utils.Log.Logs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts reports (logs, role and game events) to the platform's statistics URL.
 */
public class LTStatisticsSendBackupsLogs extends LTNetBase {

    public LTStatisticsSendBackupsLogs(Activity activity) {
        super(activity);
    }

    public void SendLog(String type, String log) {
        try {
            send(new JSONObject().put("service", "backupsLog").put("type", type).put("log", log));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The report gets the session id; nothing is sent before init has given a statistics URL. */
    public void send(JSONObject report) throws JSONException {
        if (LTBaseDataCollector.getInstance().getNetInitData() == null) {
            return;
        }
        report.put("sessionId", LTBaseDataCollector.getInstance().getNetInitData().getSessionId());
        startTask(LTBaseDataCollector.getInstance().getNetInitData().getStatisticsUrl(), report.toString());
    }

    @Override
    protected boolean Response(String response) {
        Logs.i("LTBaseSDKLog", "statistics response = " + response);
        return true;
    }
}
