/*
 * Shows a modal two-button dialog whose title, notice and button labels come from string resources
 * loaded in the constructor. onCreate inflates the layout, fills the views and attaches one shared
 * click listener. That listener dismisses the dialog and then calls onClickCancel or
 * onClickConfirm on the OnTipClickListener passed in. Outside touches and the Back, Menu and
 * Search keys are blocked, so pressing a button is the only user action that closes it.
 */
package com.zenmelin.android.channels.OverseaKor.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenmelin.sdk.utils.Log.Logs;
import com.zenmelin.sdk.utils.res.LTRhelperUtil;

/*
 * 请求读写存储的提示框
 */

public class LTBase_OverseaKor_TipDialog extends Dialog{

    private Context mContext;
    private String mTipTitle,mTipNotice,mCancel,mConfirm;
    private OnTipClickListener mOnTipClickListener;

    private TextView mTitleTextview,mNoticeTextview;
    private Button mCancelBtn,mConfirmBtn;

    /**
     * Supplied by the owner; each method is called after the dialog has already been dismissed.
     */
    public interface OnTipClickListener{

        void onClickConfirm();
        void onClickCancel();
    }

    public LTBase_OverseaKor_TipDialog(Context context, OnTipClickListener onTipClickListener){

        // The theme is resolved by name and passed as the Dialog's theme resource ID.
        super(context, LTRhelperUtil.getStyleResIDByName(context, "ltbase_dialog_style_notitle"));

        mContext = context;
        mOnTipClickListener = onTipClickListener;
        // Strings are read here, before onCreate, which only runs when the dialog is first shown.
        mTipTitle = LTRhelperUtil.getString(context, "lt_oversea_kor_permission_tipdialog_title");
        mTipNotice = LTRhelperUtil.getString(context, "lt_oversea_kor_permission_tipdialog_notice");
        mCancel = LTRhelperUtil.getString(context, "lt_oversea_kor_permission_tipdialog_cancel");
        mConfirm = LTRhelperUtil.getString(context, "lt_oversea_kor_permission_tipdialog_confirm");
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after setContentView, so the lookups and setText calls must follow
        // it.
        this.setContentView(LTRhelperUtil.getLayoutResIDByName(mContext, "ltbase_korsdk_tipdialog_layout"));

        mTitleTextview = findViewById(LTRhelperUtil.getIdResIDByName(mContext, "tiptitle"));
        mNoticeTextview = findViewById(LTRhelperUtil.getIdResIDByName(mContext, "tipDialog_notice"));
        mCancelBtn = findViewById(LTRhelperUtil.getIdResIDByName(mContext, "tip_btn_cancel"));
        mConfirmBtn = findViewById(LTRhelperUtil.getIdResIDByName(mContext, "tip_btn_confirm"));

        mTitleTextview.setText(mTipTitle);
        mNoticeTextview.setText(mTipNotice);
        mCancelBtn.setText(mCancel);
        mConfirmBtn.setText(mConfirm);

        mCancelBtn.setOnClickListener(mButtonClickListener);
        mConfirmBtn.setOnClickListener(mButtonClickListener);
    }

    /**
     * Shared by both buttons and told apart by identity; a click from any other view does nothing.
     */
    private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view == mCancelBtn){
                // Dismiss first, so the dialog is gone before the callback, which in the
                // permission screen may finish the activity or kill the process.
                LTBase_OverseaKor_TipDialog.this.dismiss();
                mOnTipClickListener.onClickCancel();
            }else if(view == mConfirmBtn){
                LTBase_OverseaKor_TipDialog.this.dismiss();
                mOnTipClickListener.onClickConfirm();
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {


        Logs.i("LTBaseSDKLog", "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
        // Returning true consumes the key, so the default Dialog handling, which would cancel on
        // Back, never runs; other keys pass through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

}
