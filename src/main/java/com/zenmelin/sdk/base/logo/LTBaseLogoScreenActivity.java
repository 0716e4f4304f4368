/*
 * Splash activity: onCreate inflates a layout found by name and posts startGame to the main looper
 * after a fixed delay. startGame reads the target class name from application meta-data, launches
 * it and finishes itself.
 */
package com.zenmelin.sdk.base.logo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zenmelin.sdk.utils.Log.Logs;
import com.zenmelin.sdk.utils.res.LTRhelperUtil;

/**
 * Shows the logo for a moment, then starts the game activity that the manifest meta-data
 * LTBase_GameActivity names, and finishes.
 */
public class LTBaseLogoScreenActivity extends Activity {
    /**
     * Milliseconds before startGame runs, so the logo stays for 1.5 seconds.
     */
    private static final long LOGO_TIME_MS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LTRhelperUtil.getLayoutResIDByName(this, "ltbase_logo_screen"));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startGame();
            }
        }, LOGO_TIME_MS);
    }

    private void startGame() {
        try {
            // The meta-data value is used as written with this app's package, so it must be the
            // full class name of an activity in this app.
            String gameActivity = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("LTBase_GameActivity");
            startActivity(new Intent().setComponent(new ComponentName(this, gameActivity)));
        } catch (PackageManager.NameNotFoundException e) {
            Logs.fi("LTBaseSDKLog", "LTBaseLogoScreenActivity " + e);
        }
        // finish runs whether or not the launch worked, so a lookup failure leaves only a log line
        // and no game activity.
        finish();
    }
}
