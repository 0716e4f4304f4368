package com.zenmelin.sdk.base.net;

import android.content.Context;
import android.os.AsyncTask;

import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.utils.Log.Logs;
import com.zenmelin.sdk.utils.http.LTHttpGoHttp;

/**
 * Base of the SDK's JSON requests: startTask posts the body in the background and hands the reply
 * ("" when the request failed) to Response on the main thread.
 */
public abstract class LTNetBase {
    protected Context mNetContext;

    public LTNetBase(Context context) {
        mNetContext = context;
    }

    protected void startTask(final String url, final String postContent) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return new LTHttpGoHttp(mNetContext).Get_HttpString(url, postContent, false, false,
                            LTBaseDataCollector.getInstance().getNetHeader(), 0);
                } catch (Exception e) {
                    Logs.fi("LTBaseSDKLog", "LTNetBase request failed url = " + url + " e = " + e);
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                Response(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected abstract boolean Response(String response);
}
