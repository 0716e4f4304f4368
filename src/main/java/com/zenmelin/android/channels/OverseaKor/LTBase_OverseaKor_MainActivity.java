/*
 * Gates entry into the game on the READ_EXTERNAL_STORAGE permission. onCreate makes the window
 * full screen and, if the permission is already granted, goes straight to
 * LTBaseLogoScreenActivity; otherwise it shows a permission screen whose button asks for it
 * through RxPermissions. A grant leads to the logo screen and a plain denial leaves the screen up
 * for another try. A denial that can no longer prompt opens LTBase_OverseaKor_TipDialog, whose
 * buttons lead to the app's system settings page or end the process.
 */
package com.zenmelin.android.channels.OverseaKor;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenmelin.android.channels.OverseaKor.View.LTBase_OverseaKor_TipDialog;
import com.zenmelin.android.channels.permissions.Permission;
import com.zenmelin.android.channels.permissions.RxPermissions;
import com.zenmelin.sdk.base.logo.LTBaseLogoScreenActivity;
import com.zenmelin.sdk.utils.Log.Logs;
import com.zenmelin.sdk.utils.res.LTRhelperUtil;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class LTBase_OverseaKor_MainActivity extends FragmentActivity {
    /**
     * A new dialog is built on each showTip call and replaces the previous reference.
     */
    private LTBase_OverseaKor_TipDialog mTipDialog;
    private TextView mltkor_permissins_msg_text;
    private Button mCallPermissionsBut;
    /**
     * Created in onCreate before either branch, so callPermission can rely on it being set.
     */
    private RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before any setContentView; here content is only set later
        // in initView, and not at all when the permission is already granted.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The immersive flags are applied only from API 14 upward; below that only FLAG_FULLSCREEN
        // hides the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().setAttributes(params);
        }
        rxPermissions = new RxPermissions(this);
        rxPermissions.setLogging(true);
        // Already granted: the permission layout is never inflated and this activity finishes
        // straight away.
        if(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)){
            jumpGameActivity();
        }else {
            initView();
        }
    }

    private void initView(){
        // Layout and view IDs are looked up by resource name at run time through LTRhelperUtil.
        setContentView(LTRhelperUtil.getLayoutResIDByName(this, "ltbase_korsdk_activity_permissions"));
        mltkor_permissins_msg_text = findViewById(LTRhelperUtil.getIdResIDByName(this, "ltkor_permissins_msg_text"));
        mCallPermissionsBut = findViewById(LTRhelperUtil.getIdResIDByName(this, "ltkor_permissins_call_button"));
        // Three string resources joined as HTML, each in its own colour and separated by <br/>
        // line breaks.
        String permissionsText = "<font color='#cfcfcf '>" + LTRhelperUtil.getString(this, "lt_oversea_kor_permission_file_msg_line1")
                + "</font ><br/>" +
                "<font color='#dcad84'>" + LTRhelperUtil.getString(this, "lt_oversea_kor_permission_file_msg_line2") +
                "</font ><br/>" +
                "<font color = '#828282' >" + LTRhelperUtil.getString(this, "lt_oversea_kor_permission_file_msg_line3") + "</font > ";
        // The one-argument Html.fromHtml is deprecated from API 24; the flagged form with
        // FROM_HTML_MODE_LEGACY keeps the older parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mltkor_permissins_msg_text.setText(Html.fromHtml(permissionsText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mltkor_permissins_msg_text.setText(Html.fromHtml(permissionsText));
        }
        mCallPermissionsBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPermission();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void callPermission() {
        // requestEach emits one Permission per requested name, so with a single name the consumer
        // runs once per tap.
        rxPermissions
                .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            Logs.fi("LTBaseSDKLog", " 已经授权了");
                            jumpGameActivity();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            Logs.fi("LTBaseSDKLog", " 拒绝了 ");
                        } else {
                            Logs.fi("LTBaseSDKLog", " 不允许弹出了");
                            showTip();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                    }
                }, new Action() {
                    @Override
                    public void run() {
                    }
                });
    }

    private void jumpGameActivity(){
        Intent intent = new Intent(LTBase_OverseaKor_MainActivity.this, LTBaseLogoScreenActivity.class);
        startActivity(intent);
        // finish removes this screen from the back stack, so Back from the next screen does not
        // return to the permission prompt.
        finish();
    }
    private void showTip(){
        mTipDialog = new LTBase_OverseaKor_TipDialog(this, new LTBase_OverseaKor_TipDialog.OnTipClickListener() {
            @Override
            public void onClickConfirm() {
                gotoSetting();
            }

            @Override
            public void onClickCancel() {
                exitGame();
            }
        });
        mTipDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Opens this app's system details page; this activity is not finished, so after coming back
     * the user must tap the button again to run the check.
     */
    private void gotoSetting(){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        startActivity(intent);
    }

    /**
     * finish, then kill the current process, so the whole app ends rather than just this screen.
     */
    private void exitGame(){
        finish();
        Process.killProcess(Process.myPid());
    }
}
