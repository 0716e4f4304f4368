/*
 * Login verification for this channel that skips parsing the result. Response hands the raw reply
 * to the listener as a success with an empty id, whatever the reply contains. It then clears
 * LTBaseDataCollector.isExecuteLogin and returns true.
 */
package com.zenmelin.android.channels.OverseaKor.net;

import android.content.Context;

import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.base.account.net.LTBaseLoginVerify;

/**
 * <pre>
 *     desc   : 登录验证
 * </pre>
 */
public class LTBase_OverseaKor_LoginVerify extends LTBaseLoginVerify {

    public LTBase_OverseaKor_LoginVerify ( Context context , String id , OnCompleteListener listener ) {
        super ( context ,id, listener );
    }

    @Override
    protected boolean Response ( String data ) {
        // Without a listener only the callback is skipped.
        if ( mOnCompleteListener != null ) {
            mOnCompleteListener.onComplete_Success ( "" , data );
        }
        LTBaseDataCollector.isExecuteLogin = false;
        return true;
    }
}
