/*
 * Reads the Cafe address from the application meta-data in Init and later opens it with an
 * ACTION_VIEW intent. Init must run before setNaverCafeInfo, because mCafeUrl is only set there.
 */
package com.zenmelin.android.channels.NaverCafeLibrary;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zenmelin.sdk.utils.Log.Logs;

/**
 * Opens the game's Naver Cafe home page, whose address the manifest meta-data LTBase_NaverCafeUrl
 * gives.
 */
public class LTBase_NaverCafe_Charging {
    private String mCafeUrl;

    public void Init(Activity activity) {
        try {
            // A missing key leaves mCafeUrl null, and a NameNotFoundException is only printed.
            mCafeUrl = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("LTBase_NaverCafeUrl");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Logs.i("LTBaseSDKLog", "NaverCafe Init url = " + mCafeUrl);
    }

    public void setNaverCafeInfo(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mCafeUrl)));
    }
}
