/*
 * Static entry points for account actions. At start-up the code reads the stored user list and
 * either logs the first user back in through LTAccountLogin or opens the web login page; it also
 * sends bind, pay-upgrade, switch and user-centre requests to URLs from the network init data.
 * Every method reads shared state from the LTBaseDataCollector singleton, which must already hold
 * an activity and, for most methods, init data and the current user info. Pages are shown through
 * the LTAccountLoginWebview instance, so a close callback set just before show_webview goes with
 * that page. Logout stores flag 1 on the current user, which Login and isAutomLogin treat as not
 * allowing automatic login.
 */
package com.zenmelin.sdk.base.account;

import android.content.Context;
import android.widget.Toast;

import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.base.LTBaseUnionCallBack;
import com.zenmelin.sdk.base.account.ui.LTAccountLogin;
import com.zenmelin.sdk.base.account.ui.LTAccountLoginWebview;
import com.zenmelin.sdk.base.bean.LTUserInfo;
import com.zenmelin.sdk.base.bean.LTUserInfoDatabase;
import com.zenmelin.sdk.base.floatview.LTBaseFloatManager;
import com.zenmelin.sdk.base.jswebview.LTJsWebviewBase;
import com.zenmelin.sdk.base.share.LTShareLoginChannelsManage;
import com.zenmelin.sdk.base.view.LTToast;
import com.zenmelin.sdk.utils.Log.Logs;
import com.zenmelin.sdk.utils.res.LTRhelperUtil;

import java.util.List;

/*
主要用于账号的相关接口的调用，如：自动登录、切换账号、账号中心、个人绑定等等 提供出来的接口
 */
public class LTAccount {
	/*
	如果不是第一次登录 。自动登录 ,
	如果是第一次登录。调出webview进行登录
	*/
	public static  void Login(Context context){
		// The list is read with the collector's activity, not the passed context, so the collector
		// must already hold it. Only the first entry is used, and its order comes from
		// LTUserInfoDatabase.
		List<LTUserInfo> UserList = LTUserInfoDatabase.getUserInfoList(LTBaseDataCollector.getInstance().getmActivity(),false,false);
		Logs.i("LTBaseSDKLog"," mUserList.size = "+UserList.size());
		//首先进行判断数据库里面是否有用户。
		if (UserList.size() > 0) {
			LTUserInfo mUserInfo = UserList.get(0);
			Logs.i("LTBaseSDKLog"," mUserInfo.getUserLoginFlag = "+mUserInfo.getUserLoginFlag());
			//通过判断客户端标识位是否允许自动登录，如果允许，走自动登录流程
			if(mUserInfo.getUserLoginFlag()==0){
				LTAccountLogin mLTAccountLogin = new LTAccountLogin(LTBaseDataCollector.getInstance().getmActivity());
				// Login type 0 marks an automatic login; every web-driven path in this class sets
				// 1 instead.
				LTBaseDataCollector.getInstance().setCurrentUserLoginType(0);
				//判断如果用户是游客，则应该走游客登录方式
				Logs.i("LTBaseSDKLog"," mUserInfo.getUserType() = "+mUserInfo.getUserType());
				// Type 1 logs in by user ID alone, with no stored name or password.
				if(mUserInfo.getUserType()==1){
					mLTAccountLogin.Login_TouristAuth(mUserInfo.getUserID());
				}
				else {
					//判断用户上次登录的是第三方登录还是普通账号的登录情况
					//如果属于网页二次登录成功的用户。执行token登录
					if (mUserInfo.getUserLoginType().startsWith("accessToken")
							|| mUserInfo.getUserLoginType().startsWith("thirdHidden")
							||mUserInfo.getUserLoginType().startsWith("phoneVerifyCodeLogin")
							||mUserInfo.getUserLoginType().startsWith("phoneVerifyCodeRegister")) {
						// The prefixes are matched with startsWith, so any login type that begins
						// with one of them takes this token path, which gets the stored user name,
						// the stored password value and the whole record.
						mLTAccountLogin.Login_AutoLogin_accessToken(mUserInfo.getUserName(), mUserInfo.getUserPwd(), mUserInfo);
					}
					//当前是否为手机或者邮箱或者默认的自然人登录方式
					else {
						//手机登录
						if (mUserInfo.getCurrentUserType().equals("phone")) {
							// For other login types the identifier is chosen by
							// getCurrentUserType: the phone number for "phone", the email for
							// "email", otherwise the user name; the password is always the stored
							// one.
							mLTAccountLogin.Login_AutoLogin(mUserInfo.getUserPhone(), mUserInfo.getUserPwd(), mUserInfo);
						}
						//邮箱登录
						else if (mUserInfo.getCurrentUserType().equals("email")) {
							mLTAccountLogin.Login_AutoLogin(mUserInfo.getUserEmail(), mUserInfo.getUserPwd(), mUserInfo);
						}
						//一般登录
						else {
							mLTAccountLogin.Login_AutoLogin(mUserInfo.getUserName(), mUserInfo.getUserPwd(), mUserInfo);
						}
					}
				}
			}
			else {
				LTBaseDataCollector.getInstance().setCurrentUserLoginType(1);
				//打开登录界面
				LTAccountLoginWebview.getInstance(context).show_webview_login(LTBaseDataCollector.getInstance().getNetInitData().getAccountSwittchLoginUrl());
			}

		}
		else {
			LTBaseDataCollector.getInstance().setCurrentUserLoginType(1);
			//打开登录界面
			LTAccountLoginWebview.getInstance(context).show_webview_login(LTBaseDataCollector.getInstance().getNetInitData().getAccountLoginUrl());
		}
	}

	/*
	判断当前本地数据库中是否存在允许自动登录的用户数据。
	 */
	public static boolean isAutomLogin(){
		// Applies the same first-entry and flag test as Login, so true means Login would take the
		// automatic path; an empty list gives false.
		List<LTUserInfo> UserList = LTUserInfoDatabase.getUserInfoList(LTBaseDataCollector.getInstance().getmActivity(),false,false);
		Logs.i("LTBaseSDKLog"," mUserList.size = "+UserList.size());
		//首先进行判断数据库里面是否有用户。
		if (UserList.size() > 0) {
			LTUserInfo mUserInfo = UserList.get(0);
			Logs.i("LTBaseSDKLog"," mUserList.getUserLoginFlag = "+mUserInfo.getUserLoginFlag());
			//通过判断客户端标识位是否允许自动登录
			if(mUserInfo.getUserLoginFlag()==0){
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}


	/*
	打开切换账号的登录界面
	*/
	public static void Login_autom(Context context){
		// Opens the same URL as the switch branch of Login, but without the SetisSwittch(true)
		// call that SwitchAccount makes.
		LTBaseDataCollector.getInstance().setCurrentUserLoginType(1);
		//打开登录界面
		LTAccountLoginWebview.getInstance(context).show_webview_login(LTBaseDataCollector.getInstance().getNetInitData().getAccountSwittchLoginUrl());
	}
	
	/********************加入用户名以及密码的参数******************************************/
	/*
	当有用户名以及密码的时候的登录接口。
	 */
	public static void Login(Context context,String UserName,String UserPwb){
		// A new LTAccountLogin is built from the given context on each call, and the name and
		// password go straight through; the current login type is not changed here.
		LTAccountLogin mLTAccountLogin = new LTAccountLogin(context);
		mLTAccountLogin.LTBase_Login_SupportPreApi(UserName, UserPwb);
	}
	/********************加入用户名以及密码的参数******************************************/
	



	/********************访客模式操作******************************************/

	public static  void BindAccount(Context context,LTJsWebviewBase.ZenmeLin_Webview_Base_Close_callback callback){
		//游客方式
		if(LTBaseDataCollector.getInstance().getUserInfo().getUserType()==1){
			// Types 1 and 2 both open the upgrade URL with the passed context; any other type,
			// such as 0, opens the bind URL on the collector's activity and ignores the passed
			// context.
			LTAccountLoginWebview.getInstance(context).setWebview_Base_Close_callback(callback);
			LTAccountLoginWebview.getInstance(context).show_webview(LTBaseDataCollector.getInstance().getNetInitData().getAccountUpgradeUrl());
		}
		//封闭账号方式
		else if(LTBaseDataCollector.getInstance().getUserInfo().getUserType()==2){
			LTAccountLoginWebview.getInstance(context).setWebview_Base_Close_callback(callback);
			LTAccountLoginWebview.getInstance(context).show_webview(LTBaseDataCollector.getInstance().getNetInitData().getAccountUpgradeUrl());
		}
		//正常账号方式
		else{
			LTAccountLoginWebview.getInstance(LTBaseDataCollector.getInstance().getmActivity()).setWebview_Base_Close_callback(callback);
			LTAccountLoginWebview.getInstance(LTBaseDataCollector.getInstance().getmActivity()).show_webview(LTBaseDataCollector.getInstance().getNetInitData().getAccountBindUrl());
		}
	}

	public static  void BindAccount_PAY(Context context,LTJsWebviewBase.ZenmeLin_Webview_Base_Close_callback callback){
		// The callback is set once before branching, so it applies whichever of the four pages
		// opens.
		LTAccountLoginWebview.getInstance(context).setWebview_Base_Close_callback(callback);
		//游客方式
		if(LTBaseDataCollector.getInstance().getUserInfo().getUserType()==1){
			LTAccountLoginWebview.getInstance(context).show_webview(LTBaseDataCollector.getInstance().getNetInitData().getPayUpgradeUrl());
		}
		//封闭账号方式
		else if(LTBaseDataCollector.getInstance().getUserInfo().getUserType()==2){
			LTAccountLoginWebview.getInstance(context).show_webview(LTBaseDataCollector.getInstance().getNetInitData().getPayUpgradeUrl());
		}
		//判断是否开启支付的实名认证。
		else if(LTBaseDataCollector.getInstance().getNetInitData().getPayIdentityAuth()==1&&("0".equals(LTBaseDataCollector.getInstance().getUserInfo().getUserIdentity())||"-1".equals(LTBaseDataCollector.getInstance().getUserInfo().getUserIdentity()))){
			// A normal account still gets the pay-upgrade page when the pay identity check is 1
			// and its identity is "0" or "-1"; for example, type 0 with identity "1" falls through
			// to the bind URL.
			LTAccountLoginWebview.getInstance(context).show_webview(LTBaseDataCollector.getInstance().getNetInitData().getPayUpgradeUrl());
		}
		//正常账号方式
		else{
			LTAccountLoginWebview.getInstance(context).show_webview(LTBaseDataCollector.getInstance().getNetInitData().getAccountBindUrl());
		}
	}

	public static  void SwitchAccount(Context context){
		LTBaseDataCollector.getInstance().setCurrentUserLoginType(1);
		// The switch flag is set on the webview instance before the page opens; it is the only
		// difference from Login_autom.
		LTAccountLoginWebview.getInstance(context).SetisSwittch(true);
		LTAccountLoginWebview.getInstance(context).show_webview_login(LTBaseDataCollector.getInstance().getNetInitData().getAccountSwittchLoginUrl());
	}
	/********************访客模式操作******************************************/

	//用户中心
	public static  void  UserCenter(Context context){
		// The page opens only when the collector reports a login; otherwise a short toast with the
		// ltbase_tip_useriderror text is shown on the collector's activity and nothing else
		// happens.
		if(LTBaseDataCollector.getInstance().isLogin()){
			LTAccountLoginWebview.getInstance(context).show_webview(LTBaseDataCollector.getInstance().getNetInitData().getAccountIndex());
		}
		else {
			LTToast.makeText(LTBaseDataCollector.getInstance().getmActivity(), LTRhelperUtil.getString(LTBaseDataCollector.getInstance().getmActivity(), "ltbase_tip_useriderror"), Toast.LENGTH_SHORT);
		}

	}

	//账号中心
	public static  void  UserCenter_Menu(Context context){
		// Uses the same login gate as UserCenter, but opens the account menu URL.
		if(LTBaseDataCollector.getInstance().isLogin()){
			LTAccountLoginWebview.getInstance(context).show_webview(LTBaseDataCollector.getInstance().getNetInitData().getAccountMenuUrl());
		}
		else {
			LTToast.makeText(LTBaseDataCollector.getInstance().getmActivity(), LTRhelperUtil.getString(LTBaseDataCollector.getInstance().getmActivity(), "ltbase_tip_useriderror"), Toast.LENGTH_SHORT);
		}

	}


/*
	登出。注销。
	*/
	public static void logout() {
		// 关闭浮标
		LTBaseFloatManager.getInstance().gone();
		// 首先判断当前是否处于登录状态
		Logs.i("LTBaseSDKLog", " logout start ");
		// The stored flag and the third-party logout run only while logged in, whereas hiding the
		// float view, resetting the login type to 1 and the LogoutSuccess callback happen on every
		// call, even when no user is logged in.
		if (LTBaseDataCollector.getInstance().isLogin()) {
			// 如果当前用户为登录状态，重置当前用户的自动登录状态
			Logs.i("LTBaseSDKLog",
					" logout 当前为登录状态。重置当前用户为不自动登录 ");
			// Saving flag 1 makes Login and isAutomLogin skip automatic login when this record is
			// the first entry read.
			LTBaseDataCollector.getInstance().getUserInfo().setUserLoginFlag(1);
			LTUserInfoDatabase.save(
					LTBaseDataCollector.getInstance().getmActivity(),
					LTBaseDataCollector.getInstance().getUserInfo());
			// 登出第三方的登录
			LTShareLoginChannelsManage.getInstance().Logout();
		}
		LTBaseDataCollector.getInstance().setCurrentUserLoginType(1);
		Logs.i("LTBaseSDKLog", " logout end  LogoutSuccess ");
		LTBaseUnionCallBack.LogoutSuccess();
	}
	
	/********************访客模式的提示框******************************************/
	//在需要显示提示的检测。当返回为false的时候。表示不需要显示提示
	public static  boolean checkUserType(){
		// True for user types 0 and 2, false for every other type, including guest type 1.
		if(LTBaseDataCollector.getInstance().getUserInfo().getUserType()==0||LTBaseDataCollector.getInstance().getUserInfo().getUserType()==2){
			return true;
		}
		else{
			return false;
		}
	}
	/********************访客模式的提示框******************************************/
}
