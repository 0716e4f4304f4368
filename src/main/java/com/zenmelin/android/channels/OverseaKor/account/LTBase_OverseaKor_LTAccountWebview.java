/*
 * Account web dialog for this channel that changes how the page's invokeSdkThirdLogin bridge call
 * is answered. The page sends an encoded channel name, and the handler decodes it. For
 * GoogleLogin, FBLogin or appleLogin it asks LTChannelsManage to run that channel extension and
 * relays the first value the extension reports back to the page, encoded. Any other name is
 * answered at once with an encoded "false". The constructors only forward to LTAccountWebview.
 */
package com.zenmelin.android.channels.OverseaKor.account;

import android.content.Context;

import com.zenmelin.sdk.base.Listener.LTBaseExtendListener;
import com.zenmelin.sdk.base.account.ui.LTAccountWebview;
import com.zenmelin.sdk.base.channels.LTChannelsManage;
import com.zenmelin.sdk.base.jswebview.LTJsWebviewBase;
import com.zenmelin.sdk.base.utils.LTSDKUtils;
import com.zenmelin.sdk.utils.Log.Logs;
import com.zenmelin.utils.jsbridge.BridgeHandler;
import com.zenmelin.utils.jsbridge.CallBackFunction;

public class LTBase_OverseaKor_LTAccountWebview extends LTAccountWebview {

    public LTBase_OverseaKor_LTAccountWebview(Context context) {
        super(context);
    }

    public LTBase_OverseaKor_LTAccountWebview ( Context context , int theme) {
        super ( context,theme);
    }

    public LTBase_OverseaKor_LTAccountWebview( Context context , LTJsWebviewBase.ZenmeLin_Webview_Base_Close_callback close_callback ) {
        super(context , close_callback);
    }

    public LTBase_OverseaKor_LTAccountWebview( Context context , int theme , LTJsWebviewBase.ZenmeLin_Webview_Base_Close_callback close_callback ) {
        super ( context , theme , close_callback );
    }


    /**
     * Registers the handler on the inherited mWebView; the callback is final so the extension
     * listeners can answer the page after the channel login finishes.
     */
    @Override
    protected void invokeSdkThirdLogin() {
        mWebView.registerHandler( "invokeSdkThirdLogin" , new BridgeHandler() {
            @Override
            public void handler( String data , final CallBackFunction callBackFunction ) {
                String channel = LTSDKUtils.WebViewDataDeCode( data );
                // Names match exactly and case-sensitively, so "googlelogin" falls through to the
                // final branch and gets "false".
                if ( "GoogleLogin".equals( channel ) ) {

                    // The listener fires when the channel reports back, and parameters[0] holds
                    // the result that is re-encoded for the page; the Facebook and Apple branches
                    // work the same way.
                    LTChannelsManage.getInstance().Channel_Extend( "GoogleLogin" , null , new LTBaseExtendListener() {
                        @Override
                        public void extendListener( String key , String... parameters ) {
                            Logs.i( "LTBaseSDKLog" , " LTBASESDK_OVERSEA_OTHER_LOGIN_GOOGLE 调用谷歌登录 arg[0]：" + parameters[0] );
                            callBackFunction.onCallBack( LTSDKUtils.WebViewDataEnCode( parameters[0] ) );
                        }
                    } );

                } else if ( "FBLogin".equals( channel ) ) {

                    LTChannelsManage.getInstance().Channel_Extend( "FBLogin" , null , new LTBaseExtendListener() {
                        @Override
                        public void extendListener( String key , String... parameters ) {
                            Logs.i( "LTBaseSDKLog" , " LTBASESDK_OVERSEA_OTHER_LOGIN_FACEBOOK 调用FB登录" );
                            callBackFunction.onCallBack( LTSDKUtils.WebViewDataEnCode( parameters[0] ) );

                        }
                    } );

                } else if ( "appleLogin".equals ( channel ) ) {

                    LTChannelsManage.getInstance().Channel_Extend( "appleLogin" , null , new LTBaseExtendListener() {
                        @Override
                        public void extendListener( String key , String... parameters ) {
                            Logs.i( "LTBaseSDKLog" , " LTBASESDK_OVERSEA_OTHER_LOGIN_AppleSign 调用苹果登录" );
                            callBackFunction.onCallBack( LTSDKUtils.WebViewDataEnCode( parameters[0] ) );

                        }
                    } );

                } else {
                    // An unrecognised or empty channel gets an immediate answer so the page's
                    // callback is not left waiting.
                    callBackFunction.onCallBack( LTSDKUtils.WebViewDataEnCode( "false" ) );
                }
            }

        } );

    }



}
