/*
 * Base for account network requests, holding the user-centre URL, the caller's callback and fields
 * that subclasses fill per request. IsUrl checks that the URL is set before it is used. Response
 * parses the JSON reply, reports failures through Account_Net_callback.Fail and handles an
 * optional limit block inside the data. A true result from Response means the reply was accepted
 * with no Fail sent; false means the caller should stop, with Fail sent now or, for the dialog
 * limit, only after the user confirms.
 */
package com.zenmelin.sdk.base.account.net;

import android.content.Context;

import com.bh.sdk.Interface.LTBaseSDK;
import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.base.net.LTNetBase;
import com.zenmelin.sdk.base.utils.LTSDKUtils;
import com.zenmelin.sdk.base.view.LTTip;
import com.zenmelin.sdk.utils.Log.Logs;
import com.zenmelin.sdk.utils.res.LTRhelperUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LTBaseAccountNet extends LTNetBase {
	/**
	 * Fail codes produced here: -2 for a missing URL, -3 for an empty reply, -6 for an unreadable
	 * reply, 10 for a blocked login, or the server's numeric status.
	 */
	public interface Account_Net_callback {
		public void Fail(int code, String message);

		public void Success(String data, JSONObject jsonObject);

	}

	protected String DefineUrl;

	protected Context mContext;

	protected String Url;

	protected Account_Net_callback mCallback;

	protected String QuickUserName;

	protected String QuickUserPwb;

	protected String message;

	protected String RandomDeviceId;

	protected LTTip mLTBaseTip;

	protected boolean Net_stop = false;

	/**
	 * When true, the next limit block takes the web path with no dialog; Response clears it after
	 * one use.
	 */
	protected boolean isWebStart = false;

	public void setNetStop(boolean net_stop) {
		Net_stop = net_stop;
	}

	/**
	 * DefineUrl is copied from init data only when that data exists; otherwise it stays unset
	 * until IsUrl retries.
	 */
	public LTBaseAccountNet(Context context, Account_Net_callback callback) {
		super(context);
		mCallback = callback;
		mContext = context;
		if (LTBaseDataCollector.getInstance().getNetInitData() != null) {
			DefineUrl = LTBaseDataCollector.getInstance().getNetInitData()
					.getUserCentreUrl();
		}
	}

	/**
	 * An empty URL is reloaded from init data, but the call still reports -2 and returns false, so
	 * this attempt fails and a later call may pass.
	 */
	protected boolean IsUrl() {
		if (LTSDKUtils.isEmpty(DefineUrl)) {
			if (LTBaseDataCollector.getInstance().getNetInitData() != null) {
				DefineUrl = LTBaseDataCollector.getInstance().getNetInitData()
						.getUserCentreUrl();
			}
			if (mCallback != null) {
				mCallback.Fail(-2,LTRhelperUtil.getString(mContext,
				"ltbase_net_usercenterurl_error"));
			}
			return false;
		}
		return true;
	}

	@Override
	protected void startTask(String url, String postContent) {
		super.startTask(url, postContent);
	}

	@Override
	protected boolean Response(String result) {
		Logs.i("LTBaseSDKLog", "Response 1");
		if (result != null && result.length() > 0) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				// errorDesc, status and errorCode must all be present, or getString throws and the
				// reply fails with -6; errorCode is read only for that presence check.
				message = jsonObj.getString("errorDesc");
				String statucCode = jsonObj.getString("status");
				jsonObj.getString("errorCode");
				// Only status "1" is success; any other status is parsed as an int and passed to
				// Fail, so "0" gives Fail(0, errorDesc). A non-numeric status throws and ends as
				// -6 below.
				if ("1".equals(statucCode)) {
					// On success, data must be an object, and a limit object inside it needs both
					// isLimit and limitDesc.
					JSONObject item = jsonObj.getJSONObject("data");
					if (item.has("limit")) {
						JSONObject limit_obj = item.getJSONObject("limit");
						String islimit = limit_obj.getString("isLimit");
						String LimitDes = limit_obj.getString("limitDesc");
						// The flag is cleared before the check, so it affects only this one reply.
						if (isWebStart) {
							isWebStart = false;
							if(LimitLoginWeb(islimit,LimitDes)){
								return false;
							}
						} else {
							if(LimitLogin(islimit,LimitDes)){
								return false;
							}
						}
					}
				} else {
					if (mCallback != null) {
						mCallback.Fail(Integer.parseInt(statucCode), message);
					}
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mCallback != null) {
					mCallback.Fail(-6,LTRhelperUtil.getString(mContext,
					"ltbase_http_error_nodata"));
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				if (mCallback != null) {
					mCallback.Fail(-6,LTRhelperUtil.getString(mContext,
					"ltbase_http_error_nodata"));
				}
				return false;
			}
		} else {
			if (mCallback != null) {
				mCallback.Fail(-3,LTRhelperUtil.getString(mContext,
				"ltbase_http_error_nodata"));
			}
			return false;
		}
		// Reached on success with no limit or a non-blocking one; no callback is made here.
		return true;
	}

	/**
	 * "1" blocks login: it returns true at once, but Fail(10) is sent only when the dialog is
	 * confirmed. "2" only warns and returns false, so login goes on. Any other value does nothing.
	 * If the dialog cannot be built or shown, "1" fails with code 10 at once, as the web flow does.
	 */
	private boolean LimitLogin(String islimit, String LimitDes) {
		Logs.i("LTBaseSDKLog", "LimitLogin islimit: " + islimit + " LimitDes:" + LimitDes);
		try {
			if("1".equals(islimit)){
				//防沉迷登录提示语句
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Event 5010 is logged before the dialog opens; 5011 follows on confirm.
				LTBaseSDK.getInstance(
						LTBaseDataCollector.getInstance().getmActivity())
						.LTBaseSDKSendGameInfoLog("5010",
								"sdkclient_LOGINLIMIT_TIP_START", map);
				// The dialog is kept in mLTBaseTip so the confirm handler can cancel it; a later
				// limit reply replaces the reference.
				mLTBaseTip = new LTTip(LTBaseDataCollector.getInstance()
						.getmActivity(), true, LTRhelperUtil
						.getString(LTBaseDataCollector.getInstance()
								.getmActivity(),
								"ltbase_dialog_confirm"), null,
						LimitDes, new LTTip.OnTipClickListener() {

					@Override
					public void onClickConfirm() {
						mLTBaseTip.cancel();
						HashMap<String, Object> map = new HashMap<String, Object>();
						LTBaseSDK.getInstance(
								LTBaseDataCollector.getInstance()
										.getmActivity())
								.LTBaseSDKSendGameInfoLog("5011",
										"sdkclient_JUVENILE_TIP_CLOSE",
										map);
						if (mCallback != null) {
							mCallback.Fail(
									10, LimitDes);
						}

					}

					@Override
					public void onClickCancel() {

					}
				});
				mLTBaseTip.show();
				return true;
			}
			else if("2".equals(islimit)){
				//防沉迷提示语句
				HashMap<String, Object> map = new HashMap<String, Object>();
				LTBaseSDK
						.getInstance(
								LTBaseDataCollector.getInstance()
										.getmActivity())
						.LTBaseSDKSendGameInfoLog("5006",
								"sdkclient_JUVENILE_TIP",
								map);
				mLTBaseTip = new LTTip(
						LTBaseDataCollector.getInstance()
								.getmActivity(), true,
						LTRhelperUtil.getString(
								LTBaseDataCollector.getInstance()
										.getmActivity(),
								"ltbase_dialog_confirm"),
						null, LimitDes,
						new LTTip.OnTipClickListener() {

							@Override
							public void onClickConfirm() {
								HashMap<String, Object> map = new HashMap<String, Object>();
								LTBaseSDK
										.getInstance(
												LTBaseDataCollector.getInstance()
														.getmActivity())
										.LTBaseSDKSendGameInfoLog(
												"5007",
												"sdkclient_JUVENILE_TIP_CLOSE",
												map);

								mLTBaseTip.cancel();

							}

							@Override
							public void onClickCancel() {

							}
						});
				mLTBaseTip.show();
				// After showing the warning it returns false, so Response goes on and returns
				// true.
				return false;
			}
		} 	catch (Exception e) {
			e.printStackTrace();
			// For "2" the web fallback returns false, so a failed warning dialog does not stop the
			// login.
			return LimitLoginWeb(islimit, LimitDes);
		}
		return false;
	}

	private boolean LimitLoginWeb(String islimit, String LimitDes) {
		// Used for web-started requests and as the dialog fallback: "1" fails at once with code 10
		// and the limit text, and any other value, including "2", is ignored.
		if ("1".equals(islimit)) {
			if (mCallback != null) {
				mCallback.Fail(10, LimitDes);
			}
			return true;
		}
		else
			return false;
	}

}
