/*
 * Builds a channel's third-party login request and posts it to the user-centre URL through
 * LTNetBase. start copies the channel's credential map into sdkParams, then wraps it with the
 * service name, the session id, the platform id given to the constructor and the activate token.
 * Failures before sending go to the OnCompleteListener with -2 when there is no URL and 14 on a
 * JSON error. Handling the reply is left to the subclass.
 */
package com.zenmelin.sdk.base.account.net;

import android.content.Context;

import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.base.net.LTNetBase;
import com.zenmelin.sdk.base.utils.LTSDKUtils;
import com.zenmelin.sdk.utils.res.LTRhelperUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Login with a third-party account: sends the account's credentials with its platform id to the
 * user centre; the channel's subclass handles the reply.
 */
public abstract class LTBaseLoginVerify extends LTNetBase {

    public interface OnCompleteListener {
        void onComplete_Success(String id, String data);

        void onComplete_Fail(int code, String msg);
    }

    protected Context mContext;
    protected OnCompleteListener mOnCompleteListener;
    private final String mUserPlatformId;

    public LTBaseLoginVerify(Context context, String id, OnCompleteListener listener) {
        super(context);
        mContext = context;
        mUserPlatformId = id;
        mOnCompleteListener = listener;
    }

    public void start(HashMap<String, String> values) {
        // getNetInitData must already be set. An empty URL fails with -2 before the login flag is
        // touched.
        String url = LTBaseDataCollector.getInstance().getNetInitData().getUserCentreUrl();
        if (LTSDKUtils.isEmpty(url)) {
            mOnCompleteListener.onComplete_Fail(-2, LTRhelperUtil.getString(mContext, "ltbase_net_usercenterurl_error"));
            return;
        }
        JSONObject request = new JSONObject();
        JSONObject sdkParams = new JSONObject();
        try {
            // Each credential becomes a string field of sdkParams. With org.json, a null value
            // removes the key, so that credential is left out.
            for (String key : values.keySet()) {
                sdkParams.put(key, values.get(key));
            }
            request.put("service", "palm.platform.ucenter.thirdLogin")
                    .put("sessionId", LTBaseDataCollector.getInstance().getNetInitData().getSessionId())
                    .put("userPlatformId", mUserPlatformId)
                    .put("sdkParams", sdkParams)
                    .put("activateTokenId", LTSDKUtils.getNotNull(LTBaseDataCollector.getInstance().getNetInitData().getActivateTokenId()));
        } catch (JSONException e) {
            mOnCompleteListener.onComplete_Fail(14, LTRhelperUtil.getString(mContext, "ltbase_tip_paramserror"));
            return;
        }
        // The flag is set only once the request is built, so both early failures leave it
        // unchanged.
        LTBaseDataCollector.isExecuteLogin = true;
        startTask(url, request.toString());
    }
}
