/*
 * Shows at most one modal loading dialog at a time, kept in a static field shared by every caller.
 * show_Loading dismisses any dialog still held, then builds a new one from resources looked up by
 * name, with a spinning image and an optional message. stop_Loading dismisses and clears it. Both
 * entry points are synchronized on the class, so show and stop calls from different threads do not
 * interleave.
 */
package com.solrolin.applesignin.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SolroLin_AppleSignIn_Loading {
    /**
     * The one dialog currently held, or null when none is held.
     */
    private static Dialog mDialog;

    private static Dialog createLoadingDialog(Context context, String msg, boolean showClose) {
        View v = LayoutInflater.from(context).inflate(SolroLin_AppleSignIn_GetResId.GetId(context, "solrolin_applesignin_loading", "layout"), null);
        LinearLayout layout = v.findViewById(SolroLin_AppleSignIn_GetResId.GetId(context, "solrolin_applesignin_loading", "id"));
        ImageView loadingImage = v.findViewById(SolroLin_AppleSignIn_GetResId.GetId(context, "solrolin_applesignin_loadingimg", "id"));
        TextView tipTextView = v.findViewById(SolroLin_AppleSignIn_GetResId.GetId(context, "solrolin_applesignin_loadingmsg", "id"));// 提示文字
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, SolroLin_AppleSignIn_GetResId.GetId(context, "solrolin_applesiginin_loading_anim", "anim"));

        // 使用ImageView显示动画
        loadingImage.startAnimation(hyperspaceJumpAnimation);
        // A null message hides the text view (GONE), so only the spinning image shows; an empty
        // string keeps the view with no text.
        if(msg == null){
            tipTextView.setVisibility(View.GONE);
        }else{
            tipTextView.setText(msg);// 设置加载信息
        }
        Dialog loadingDialog = new Dialog(context, SolroLin_AppleSignIn_GetResId.GetId(context, "solrolin_applesignin_loading_style", "style"));// 创建自定义样式dialog
        // When showClose is true the back key cancels the dialog, but a dialog closed this way
        // stays in mDialog until the next show_Loading or stop_Loading call.
        loadingDialog.setCancelable(showClose);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;
    }

    /**
     * Errors from dismissing the old dialog or building and showing the new one are swallowed. If
     * creation fails, mDialog stays null; if only show() fails, mDialog holds the unshown dialog.
     */
    public static synchronized void show_Loading(final Context context, String msg, boolean showClose) {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
                mDialog = null;
            } catch (Exception e) {
            }
        }
        Log.i("LTBaseSDKLog", "msg == " + msg + ", con == " + context);
        try {
            mDialog = createLoadingDialog(context, msg, showClose);
            mDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when no dialog is held, so it can be called after every page load whether or
     * not a spinner is up.
     */
    public static synchronized void stop_Loading() {
        if (mDialog != null) {
            Log.i("LTBaseSDKLog", "LTLoading  stop_Loading ");
            try {
                mDialog.dismiss();
                mDialog = null;
            } catch (Exception e) {
            }
        }
    }
}
