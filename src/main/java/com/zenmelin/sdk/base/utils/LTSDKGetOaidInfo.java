/*
 * Lazily created singleton that gets device identifiers through an implementation of
 * LTBaseInterfaceClass, loaded by class name through reflection. getDeviceIds stores the listener
 * first, then on the first call loads the implementation through init; on later calls it only
 * re-attaches the context. Results come back when setoaidInfo is called, and that method forwards
 * them unchanged to the stored listener. If the class cannot be found or instantiated, init
 * reports code -1 with id "0" instead.
 */
package com.zenmelin.sdk.base.utils;

import android.content.Context;

import com.zenmelin.sdk.base.channels.LTBaseInterfaceClass;
import com.zenmelin.sdk.utils.Log.Logs;

public class LTSDKGetOaidInfo {
	private static final String OaidInfoclassName = "com.zenmelin.sdk.base.oaidutils.LTBaseOaidInfo";
	/**
	 * Static and kept once loaded, so later getDeviceIds calls reuse the implementation rather
	 * than reflecting again.
	 */
	private static LTBaseInterfaceClass mOaidInterFace;
	private static volatile LTSDKGetOaidInfo instance;
	/**
	 * Only the most recent listener is kept; each getDeviceIds call replaces the previous one.
	 */
	private  AppIdsUpdater listener;

	public static LTSDKGetOaidInfo getInstance() {
		if (instance == null) {
			synchronized (LTSDKGetOaidInfo.class) {
				if (instance == null) {
					// The volatile field plus the second null check inside the lock ensure only
					// one instance is created across threads.
					instance = new LTSDKGetOaidInfo();
				}
			}
		}
		return instance;
	}

	public interface AppIdsUpdater {
		void OnIdsAvalid(int code, String id);
	}

	public void getDeviceIds(Context context, AppIdsUpdater listener) {
		Logs.i("LTBaseSDKLog", " getDeviceIds start");
		this.listener = listener;
		if(mOaidInterFace==null)
			init(context);
		else
			mOaidInterFace.attachBaseContext(context);
	}

	public void setoaidInfo(int error,String ids){
		Logs.i("LTBaseSDKLog", " setoaidInfo errorCode :"+error+" ids:"+ids);
		if(listener!=null){
			listener.OnIdsAvalid(error,ids);
		}else{
			Logs.fi("LTBaseSDKLog", " listener is null ");
		}
	}

	public void init(Context context) {
		// Cleared first so that a failed load leaves it null, and the next getDeviceIds call tries
		// init again.
		mOaidInterFace=null;
		try {
			Logs.i("LTPush", " init_BaseClass  init+++++++++++++++++++++++++++++");
			Class<?> cl = Class.forName(OaidInfoclassName);
			mOaidInterFace = (LTBaseInterfaceClass) cl.newInstance();
			if (mOaidInterFace != null) {
				mOaidInterFace.attachBaseContext(context);
			}
		} catch (ClassNotFoundException e) {
			Logs.i("LTPush", " init_BaseClass  ClassNotFoundException, e = " + e);
			if (listener != null) {
				listener.OnIdsAvalid(-1,"0");
			}
		} catch (IllegalAccessException e) {
			Logs.i("LTPush", " init_BaseClass  IllegalAccessException, e = " + e);
			if (listener != null) {
				listener.OnIdsAvalid(-1,"0");
			}
		} catch (InstantiationException e) {
			Logs.i("LTPush", " init_BaseClass  InstantiationException, e = " + e);
			if (listener != null) {
				listener.OnIdsAvalid(-1,"0");
			}
		}
	}

	private void initgetOaidInfo() {

	}
}
