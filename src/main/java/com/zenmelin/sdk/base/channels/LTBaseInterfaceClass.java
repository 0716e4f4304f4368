package com.zenmelin.sdk.base.channels;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Base of the optional helper libraries that the SDK or a channel starts and passes the
 * lifecycle to.
 */
public abstract class LTBaseInterfaceClass {

    /** Providers that need the application context override this; it is called when loaded. */
    public void attachBaseContext(Context context) {
    }

    public abstract void Init(Activity activity);

    public abstract void Destroyed();

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onRestart();

    public abstract void onConfigurationChanged(Configuration newConfig);
}
