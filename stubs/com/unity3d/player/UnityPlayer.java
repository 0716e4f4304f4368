// Stand-in for the Unity engine player view (not served here): logs messages and lifecycle calls.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + " " + method + " " + message);
    }

    public void pause() {
        Log.i("Unity", "player pause");
    }

    public void resume() {
        Log.i("Unity", "player resume");
    }

    public void destroy() {
        Log.i("Unity", "player destroy");
    }
}
