/*
 * Sends a request to the user-centre URL that binds a third-party platform user to the current
 * user, then reports through OnCompleteListener. start checks the URL and the built body and only
 * then calls startTask. Response, called with the server reply, parses it, and on status "1"
 * rewrites the shared user info in LTBaseDataCollector as a bound LT user with login type
 * thirdHiddenLogin. The platform id is kept in a field between start and Response. Only the public
 * constructor sets the context and listener.
 */
package com.zenmelin.android.channels.OverseaKor.net;

import android.content.Context;

import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.base.net.LTNetBase;
import com.zenmelin.sdk.base.utils.LTSDKUtils;
import com.zenmelin.sdk.base.view.LTTip;
import com.zenmelin.sdk.utils.Log.Logs;
import com.zenmelin.sdk.utils.res.LTRhelperUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LTBase_OverseaKor_BingAccount extends LTNetBase {
    private Context mContext;
    protected OnCompleteListener mOnCompleteListener;
    /**
     * Saved by start so that Response can write it into the user info once the bind succeeds.
     */
    private String mUserPlatformId;
    private LTTip mLTTip;

    /**
     * Filled from the last parsed reply; message is what an empty reply reports, so it is still
     * null if no reply has been parsed yet.
     */
    private String errorCode;
    private String message;

    public interface OnCompleteListener {
        void onComplete_Success ( String id, String data );
        void onComplete_Fail ( int code, String msg );
    }

    protected LTBase_OverseaKor_BingAccount ( Context context ) {
        super ( context );
    }

    public LTBase_OverseaKor_BingAccount ( Context context, OnCompleteListener listener ) {
        super ( context );

        this.mContext = context;
        mOnCompleteListener = listener;
    }

    /**
     * Fails with -2 when no user-centre URL is configured and with 14 when the body cannot be
     * built, in both cases without sending anything.
     */
    public void start ( final String id, final String type, final HashMap<String,
            String> values ) {
        String url = LTBaseDataCollector.getInstance().getNetInitData().getUserCentreUrl();
        mUserPlatformId = id;
        if ( LTSDKUtils.isEmpty( url )) {
            String tip = LTRhelperUtil.getString ( mContext , "ltbase_net_usercenterurl_error" );
            mOnCompleteListener.onComplete_Fail ( -2 , tip );
            return;
        }
        String data = requestData( id, type , values );
        if ( LTSDKUtils.isEmpty( data ) ) {
            String tip = LTRhelperUtil.getString ( mContext , "ltbase_tip_paramserror" );
            mOnCompleteListener.onComplete_Fail ( 14 , tip );
            return;
        }
        startTask ( url , data );
    }

    @Override
    protected boolean Response ( String response ) {
        Logs.i( "LTBaseSDKLog" , "_BingAccount  data== " + response );
        // An empty reply fails with -1 and returns false, the only case that returns false.
        if (LTSDKUtils.isEmpty( response )) {
            mOnCompleteListener.onComplete_Fail( -1, message );
            return false;
        }

        try {

            final JSONObject json_response = new JSONObject ( response );
            // getString throws when status, errorCode or errorDesc is missing, which lands in the
            // catch and reports 13 with the raw reply.
            String status = json_response.getString ( "status" );
            errorCode = json_response.getString ( "errorCode" );
            message = json_response.getString( "errorDesc" );

            if ( "1".equals ( status ) ) {

                LTBaseDataCollector.getInstance().getUserInfo().praseToBaseInfo_Server(json_response);
                LTBaseDataCollector.getInstance().getUserInfo().setUserIsLTUser( 1 );
                LTBaseDataCollector.getInstance().getUserInfo().getUserLoginType();

                Logs.i( "LTBaseSDKLog" , " Response getUserInfo1 : "+ LTBaseDataCollector.getInstance().getUserInfo().toString() );

                // Written after praseToBaseInfo_Server, so these two values replace whatever the
                // parsed reply set; the thirdHiddenLogin type later routes the stored user to
                // token login.
                LTBaseDataCollector.getInstance().getUserInfo().setUserPlatformID( mUserPlatformId );
                LTBaseDataCollector.getInstance().getUserInfo().setUserLoginType( "thirdHiddenLogin" );

                Logs.i( "LTBaseSDKLog" , " Response getUserInfo2 : "+ LTBaseDataCollector.getInstance().getUserInfo().toString() );

                // The success id is the session id from init data, not a user ID.
                mOnCompleteListener.onComplete_Success( LTBaseDataCollector.getInstance().getNetInitData().getSessionId() , response );

            }else {
                // errorCode must be numeric: "1005" reports 1005, but a value such as "E1" throws
                // during parsing and is reported as 13 by the catch.
                mOnCompleteListener.onComplete_Fail( Integer.parseInt(errorCode) , response );
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logs.i( "LTBaseSDKLog" , "BingAccount, e == " + e );
            mOnCompleteListener.onComplete_Fail( 13 , response );
        }

        return true;
    }

    /**
     * Builds the bind request: service name, session id, platform id, the values map copied into
     * sdkParams, activateTokenId passed through getNotNull, the user type and the current user's
     * ID as originalUserId. A JSONException yields null, which start reports as 14.
     */
    private String requestData (
            final String id , final String type ,final HashMap<String, String> values ) {

        JSONObject object = null;
        JSONObject cjson_params;
        try {
            object = new JSONObject();
            cjson_params = new JSONObject();
            object.put("service", "palm.platform.ucenter.hurryBindThirdUser");//接口名称
            object.put("sessionId", LTBaseDataCollector.getInstance().getNetInitData().getSessionId() );
            object.put( "userPlatformId", id);
            // Each entry is copied as a string pair, and an empty map gives an empty sdkParams
            // object.
            for ( String key : values.keySet() ) {
                cjson_params.put( key,values.get ( key ) );
            }
            object.put( "sdkParams", cjson_params );
            object.put( "activateTokenId", LTSDKUtils.getNotNull( LTBaseDataCollector.getInstance().getNetInitData().getActivateTokenId() ) );
            object.put( "userType" , type  );
            object.put( "originalUserId" , LTBaseDataCollector.getInstance().getUserInfo().getUserID() );
            Logs.i( "LTBaseSDKLog" , " LoginCheck  cjson_params.toString() = " +  object.toString()  );
        } catch ( JSONException e ) {
            e.printStackTrace();
            object = null;
        }
        return object == null ? null : object.toString();
    }
}
