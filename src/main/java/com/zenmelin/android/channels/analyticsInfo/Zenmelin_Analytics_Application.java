/*
 * Starts each optional analytics channel when the application process is created. onCreate stores
 * the application in a static field and then runs init_Analytics, which calls init_Application
 * once per fixed class name in a set order. init_Application loads each class by reflection,
 * creates an instance and calls its public init(Context). Any failure is logged and skipped, so a
 * channel missing from the build does not stop the ones after it.
 */
package com.zenmelin.android.channels.analyticsInfo;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class Zenmelin_Analytics_Application extends Application {
    public static Context mZenmelin_Channels_Application;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static field is set before any channel init runs, so the context is already
        // available while those inits run.
        mZenmelin_Channels_Application = this;
        init_Analytics(this);
    }

    public void init_Analytics(Context mContext){
        this.mZenmelin_Channels_Application = mContext;
        {
            // The blocks run in this order: Track, AppsFlyer, Adjust, TapDB, GDT. Each one follows
            // the same pattern, and a missing class only produces a logged ClassNotFoundException.
            init_Application(mContext,
                    "com.zenmelin.android.channels.Track.Zenmelin_Track_GlobalApplication",
                    "init", new Object[] { Context.class});
        }

        {
            init_Application(mContext,
                    "com.zenmelin.android.channels.AppsFlyer.Zenmelin_AppsFlyer_GlobalApplication",
                    "init", new Object[] { Context.class});
        }

        {
            init_Application(mContext,
                    "com.zenmelin.android.channels.Adjust.ZenmeLin_Adjust_GlobalApplication",
                    "init", new Object[] { Context.class});
        }

        {
            init_Application(mContext,
                    "com.zenmelin.android.channels.TapDB.Zenmelin_TapDB_GlobalApplication",
                    "init", new Object[] { Context.class});
        }

        {
            init_Application(mContext,
                    "com.zenmelin.android.channels.GDT.ZenmeLin_GDT_GlobalApplication",
                    "init", new Object[] { Context.class});
        }
    }

    public void init_Application(Context mContext,String mPath_Full,String mMethod,Object[] mValue){
        Log.i("LT_Analytics"," Zenmelin_Analytics_Application init_Application mContext："+mContext);
        Object mObject = null;
        try {
            // Class.forName throws instead of returning null, so a missing channel goes to the
            // ClassNotFoundException branch.
            Class mClass = Class.forName(mPath_Full);
            if (mClass != null) {
                // newInstance needs a public no-argument constructor, otherwise
                // InstantiationException or IllegalAccessException is thrown.
                mObject = mClass.newInstance();
                // The method is looked up by name with exactly one Context parameter, so an init
                // with any other signature throws NoSuchMethodException, which the final catch
                // logs.
                Method method = mClass.getMethod(mMethod,Context.class);
                Log.i("LT_Analytics"," Zenmelin_Analytics_Application init_Application = "+mObject);
                if (mObject != null) {
                    // Exceptions thrown inside the channel's init arrive wrapped in
                    // InvocationTargetException and are logged by the final catch.
                    method.invoke(mObject, mContext);
                    Log.i("LT_Analytics"," Zenmelin_Analytics_Application init_Application end ");
                }
            }
        } catch (InstantiationException e) {
            Log.i("LT_Analytics"," Zenmelin_Analytics_Application InstantiationException e = "+e.getMessage());
        } catch (IllegalAccessException e) {
            Log.i("LT_Analytics"," Zenmelin_Analytics_Application IllegalAccessException e = "+e.getMessage());
        } catch (ClassNotFoundException e) {
            Log.i("LT_Analytics"," Zenmelin_Analytics_Application ClassNotFoundException e = "+e.getMessage());
        }catch(Exception e){
            Log.i("LT_Analytics"," Zenmelin_Analytics_Application Exception e = "+e.getMessage());
        }
    }
}
