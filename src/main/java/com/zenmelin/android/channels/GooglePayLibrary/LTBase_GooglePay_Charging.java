/*
 * Runs in-app purchases through the Play Billing library and passes each purchase to a billing
 * server for verification. Init reads manifest meta-data, builds the BillingClient and connects;
 * once connected, queryPurchases recovers unfinished purchases. Pay looks up product details,
 * launches the purchase flow, consumes each returned purchase, then server_check saves a record
 * locally and posts it encrypted through ExecuteTask, and Result turns the server answer into
 * callbacks. A background Runnable_paydata loop resends saved records every two minutes and parks
 * itself when none are left. Shared state ties the steps together: mConsumeMap links purchase
 * tokens to purchases, mIsServiceConnected gates billing calls, and results reach the UI thread
 * through three main-looper Handlers.
 */
package com.zenmelin.android.channels.GooglePayLibrary;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zenmelin.sdk.base.LTBaseDataCollector;
import com.zenmelin.sdk.base.LTBaseUnionCallBack;
import com.zenmelin.sdk.base.Pay.Official.LTOfficialPayWebView;
import com.zenmelin.sdk.base.statistics.LTStatisticsSendBackupsLogs;
import com.zenmelin.sdk.base.utils.LTSDKUtils;
import com.zenmelin.sdk.base.view.LTLoading;
import com.zenmelin.sdk.utils.Log.Logs;
import com.zenmelin.sdk.utils.http.LTHttpGoHttp;
import com.zenmelin.sdk.utils.res.LTRhelperUtil;
import com.zenmelin.sdk.utils.secret.LTCreateSecret;
import com.zenmelin.sdk.utils.secret.LTMD5Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LTBase_GooglePay_Charging {

	 private final static String TAG ="lt_GooglePay";
	 private final static String Log_Tag ="lt_GooglePay";
	 private Runnable_paydata mRunnable_paydata ;
	 /**
	  * Path appended to the billing URL from the network init data to build SYNOK_URL, in both
	  * server_check and net_run.
	  */
	 private static final String App_Url = "/palmBilling/googlePlayPay/query.do?";
	 /**
	  * Assigned in server_check and in the retry loop's net_run. server_check copies the current
	  * value into the saved record before it recomputes it.
	  */
	 private String SYNOK_URL ;

	 // 支付结果保存
	 private LTBase_GooglePay_SaveResult SaveResult = null;

	 private static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow
	 /**
	  * Replaced by a fresh AsyncTask on every send, because an AsyncTask instance can be executed
	  * only once.
	  */
	 private ExecuteTask mTask;

	 private boolean ISGooglePlay = true;

	 /**
	  * Product ID taken from the "google_product_id" key of the payment data.
	  */
	 private String SKU ;


	 /**
	  * Manifest meta-data keys that Init reads from the application's ApplicationInfo.
	  */
	 private final static String App_KEY = "LTGoogleEncodedPublicKey";
	 private final static String App_Default_PropID = "LTGooglePay_Default_PropID";

	 private boolean IsunbindService = true;

	 /**
	  * Product ID used by the "getPayCurrency" request to find out the store currency. When it is
	  * empty, that request reports an empty currency.
	  */
	 private String defaultPropID;//默认道具ID

	 
	 private BillingClient mBillingClient;
	 /**
	  * Becomes true only when a setup finishes with response OK, and false when the service
	  * disconnects. executeServiceRequest reconnects while it is false.
	  */
	 private boolean mIsServiceConnected;

	 // 公钥
	 private String base64EncodedPublicKey = null;

	 public static final int BILLING_MANAGER_NOT_INITIALIZED  = -1;
	    /**
	     * Response code of the most recent setup attempt, OK or not. It stays -1 until the first
	     * setup callback arrives.
	     */
	    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

	    /**
	     * Purchase token to Purchase. It is filled before consumeAsync so that the consume
	     * listeners and server_check can find the purchase again from the token alone. An entry is
	     * removed only when a consume fails.
	     */
	    private HashMap<String,Purchase> mConsumeMap;

	    /**
	     * Shared list that getSkuDetails clears and refills on each call. It is created in
	     * init_Google, so Init must run before any product lookup.
	     */
	    private ArrayList<String> skuList;
	    
	    /**
	     * Raw product-detail JSON from the Play query. getSkuDetails replaces it on each call, and
	     * the handlers read it when the query finishes.
	     */
	    private JSONArray sku_list; //skuList 直接从google后台获取的道具信息
	    
	    /**
	     * Formatted display price of the product being bought. It is recorded at launch and sent
	     * as showPrice only for a new purchase, not for a recovered one.
	     */
	    private String showPrice; //google后台返回的显示价格

	    /**
	     * Product list returned by the backend. SkuDetailsSuccess merges it with sku_list by
	     * productId.
	     */
	    private JSONArray GscPropList; // 网络--后台设置的道具列表
	    
	    private LTStatisticsSendBackupsLogs mSendDebugLogs;

	    /**
	     * When set, every payment result goes to this listener; when null, the results go to
	     * LTBaseUnionCallBack instead.
	     */
	    private LTBaseGooglePaymentListener mLTBaseGooglePaymentListener;
	    private LTBase_GoolePay_GetPropList  mLTBase_GoolePay_GetPropList;

	    public void Init() {

	        // CP 调用初始化支付环境
	        Logs.fi(TAG, Log_Tag + "Init  start.V3.0.0  SDK version 1.0.2");

	        // Looks up this app's own ApplicationInfo with GET_META_DATA, so that metaData holds
	        // the entries declared in the manifest.
	        ApplicationInfo appInfo = null;
	        try {
	            appInfo = LTBaseDataCollector.getInstance().getmActivity().getPackageManager().getApplicationInfo( LTBaseDataCollector.getInstance().getmActivity().getPackageName(), PackageManager.GET_META_DATA);
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }

	        // Created here so SendDebugLogs has a sender ready before any purchase is sent.
	        mSendDebugLogs = new LTStatisticsSendBackupsLogs( LTBaseDataCollector.getInstance().getmActivity());

	        // Both values come from manifest meta-data and are null if the key is not declared. A
	        // null defaultPropID makes "getPayCurrency" report an empty currency.
	        base64EncodedPublicKey =appInfo.metaData.getString(App_KEY);
	        defaultPropID =appInfo.metaData.getString(App_Default_PropID);


	        Logs.i(TAG, Log_Tag + "init_Google  defaultPropID = " +defaultPropID);

	        // Initialization continues in init_Google, which builds the client and starts the
	        // connection.
	        init_Google();

	    }


		/**
		 * Builds the BillingClient with enablePendingPurchases and the purchase-update listener,
		 * then connects. On a successful connection it runs queryPurchases to recover purchases
		 * left unconsumed or unverified. The retry thread is started right away; it parks itself
		 * when it finds nothing saved. mConsumeMap is created only if null, so calling init again
		 * keeps the purchases already cached.
		 */
		private void init_Google() {

	    	Logs.i(TAG, Log_Tag + "init_Google  start." +" 初始化谷歌支付流程");

			if (mConsumeMap == null) {
				mConsumeMap = new HashMap<>();
	        }
			
			// Establish a connection to Google Play.
	        mBillingClient = BillingClient.newBuilder(LTBaseDataCollector.getInstance().getmActivity())
	                .setListener(mPurchasesUpdatedListener)
	                .enablePendingPurchases()
	                .build();


	        // Start setup. This is asynchronous and the specified listener will be called
	        // once setup completes.
	        startServiceConnection(START_SERVICE_TYPE_INIT,new Runnable() {
	            // Runs only if setup returns OK. A failed setup of type INIT reports nothing to
	            // the caller.
	            @Override
	            public void run() {

	                // IAB is fully set up. Now, let's get an inventory of stuff we own.
	                Logs.i(TAG, "Setup successful. Querying inventory. " +"查询补单");

	                queryPurchases();
	            }
	        });

	        // Starts the loop that resends locally saved verification records. It runs even before
	        // the billing connection is ready, because sending needs only the billing server URL.
	        mRunnable_paydata = new Runnable_paydata();
	        mRunnable_paydata.start();

	        skuList = new ArrayList<String> ();

	    }


	    /**
	     * Sets the listener that receives payment results. If none is set, the results go to
	     * LTBaseUnionCallBack.
	     */
	    public void setPaymentListener(LTBaseGooglePaymentListener mLTBase_GooglePayCallback) {
	        mLTBaseGooglePaymentListener=mLTBase_GooglePayCallback;
	    }


	    /*
	    保证每次操作client都在连接状态下
	     */
	    private void executeServiceRequest(int startType,Runnable runnable) {
	        // Runs the request right away when connected; otherwise it reconnects and runs the
	        // request from the setup callback. startType matters only when setup fails: a PAY
	        // request then reports failure, and other types are dropped without any callback.
	        if (mIsServiceConnected) {
	            runnable.run();
	        } else {
	            // If billing service was disconnected, we try to reconnect.
	            startServiceConnection(startType,runnable);
	        }
	    }

	    /**
	     * 初始化连接GooglePlay 走连接方式
	     * @param StartType 启动类型  1 初始化  2 pay 调用 3 queryPurchases 补单流程 4 查询缓存道具  5 CP 查询国家币种
	     * @param executeOnSuccess 连接成功后执行
	     */
	    public void startServiceConnection(final int StartType,final Runnable executeOnSuccess) {


			// Each call registers a new state listener, and that listener remembers its own
			// StartType for logging and failure reporting. executeOnSuccess runs on the billing
			// library's callback thread, not necessarily the UI thread.
			Logs.i(TAG, " startServiceConnection  start."   + " 尝试连接谷歌 StartType = " + StartType );

	        mBillingClient.startConnection(new BillingClientStateListener() {
	            @Override
	            public void onBillingSetupFinished(BillingResult billingResult) {
	                //这里告诉SDK客户端已经连接成功，可以进行对应的支付操作。
	            	Logs.f(TAG, " StartType = " + StartType + "  Setup finished. Response code: " + billingResult.getResponseCode());
	                // Only an OK response marks the client as connected and runs the pending
	                // request. On any other code the request is discarded.
	                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
	                    mIsServiceConnected = true;
	                    if (executeOnSuccess != null) {
	                        executeOnSuccess.run();
	                    }
	                }else {
	                    //这里告诉SDK客户端链接失败，不可以进行对应的支付操作。
	                	if (StartType == START_SERVICE_TYPE_PAY) {
	                		// SKU_DETAILS_HANDLER_FLAG_FAIL has the value 1, the same as
	                		// IAP_PAYHANDLER_FLAG_FAIL, so iapPayHandler reports this as payment
	                		// failure 102.
	                		iapPayHandler.sendEmptyMessage(SKU_DETAILS_HANDLER_FLAG_FAIL);

						}
	                }
	                // Recorded after the success or failure branch, so
	                // getBillingClientResponseCode also reflects failed setups.
	                mBillingClientResponseCode = billingResult.getResponseCode();
	            }
	            @Override
	            public void onBillingServiceDisconnected() {
	                //这里告诉SDK客户端已经断开连接，可以提示用户支付无法进行
	            	Logs.f(TAG, " StartType = " + StartType +"onBillingServiceDisconnected() 和谷歌失去连接 ");
	                // Clears the flag so that the next executeServiceRequest reconnects before
	                // running.
	                mIsServiceConnected = false;
	            }
	        });
	    }

	    public int getBillingClientResponseCode() {
	        return mBillingClientResponseCode;
	    }
	    
	    /* ============
	     * 跳转至google商店app更新(外联)
	     */
	    public void transferToGooglePlay() {
	        try{
	            Uri uri = Uri.parse("market://details?id="+ LTBaseDataCollector.getInstance().getmActivity().getPackageName());
	            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
	            intent.setPackage("com.android.vending");
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	             LTBaseDataCollector.getInstance().getmActivity().startActivity(intent);
	        }catch(Exception e){
	            Logs.fi(TAG, "transferToGooglePlay e:" + e.getMessage());
	        }
	    }


	    /**
	     * First re-queries owned purchases so any unfinished one is recovered, then wakes the
	     * retry loop. After that it looks up details for this single INAPP product and launches
	     * the flow with the first result. It returns true every time it returns; the outcome
	     * arrives later through iapPayHandler or the purchase listener.
	     */
	    public boolean Pay (final String skuId) {

	        Logs.i(TAG, "Pay 购买流程 start " );

	        queryPurchases();   // 查询是否有存储的订单，未发送。

	        if (mRunnable_paydata == null) {

	            mRunnable_paydata = new Runnable_paydata();

	        }

	        Logs.i(TAG, "查询是否有存储的订单，未发送。 " );

	        // If the thread already exists, start only sets the run flag, so the sleeping loop
	        // sends again after its next two-minute wake.
	        mRunnable_paydata.start();//定时检查本地保存的未发送订单

	        // Query item prices
	          executeServiceRequest(START_SERVICE_TYPE_PAY, new Runnable() {

	              @Override
	              public void run() {
	                  // This local list shadows the skuList field, so a purchase lookup does not
	                  // disturb a product-list query running at the same time.
	                  ArrayList<String> skuList = new ArrayList<>();
	                  skuList.add(skuId);
	                  SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
	                  params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

	                  Logs.i(TAG, " pay 购买流程 启动查询" );

	                  // The response listener reports on the billing library's thread, and the
	                  // handlers move each outcome onto the main looper.
	                  mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
	                      @Override
	                      public void onSkuDetailsResponse(BillingResult billingResult,
	                                                       List<SkuDetails> skuDetailsList) {

	                          Logs.i(TAG, " Pay billingResult.getResponseCode = " +billingResult.getResponseCode() + " billingResult.getDebugMessage() "
	                                  + billingResult.getDebugMessage() + " skuDetailsList.size " + (skuDetailsList == null ? 0 : skuDetailsList.size()) );

	                          // An OK response with an empty list means Play returned no details
	                          // for the product. That case also ends as failure 102.
	                          if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&   skuDetailsList != null ) {
	                              if (skuDetailsList.size()>0){
	                                  initiatePurchaseFlow(skuDetailsList.get(0) );
	                              }else {
								
								iapPayHandler.sendEmptyMessage(SKU_DETAILS_HANDLER_FLAG_FAIL);
							}
	                              
	                          }else  if ( billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED ) {
	                              // USER_CANCELED maps to callback code 103.
	                              iapPayHandler.sendEmptyMessage(IAP_PAYHANDLER_FLAG_USER_CANCEL);
	                          }
							else {
								iapPayHandler.sendEmptyMessage(SKU_DETAILS_HANDLER_FLAG_FAIL);
							}
	                      }
	                  });
	              }
	          });

	        return true;
	    }

	    //用于调转谷歌支付界面
	    public void initiatePurchaseFlow( final SkuDetails skuDetails) {
	        Logs.i(TAG, " initiatePurchaseFlow  start  "   + "启动购买  检查是否连接 " );

	        executeServiceRequest(START_SERVICE_TYPE_PAY,new Runnable() {
	            @Override
	            public void run() {
	                Logs.i(TAG, "initiatePurchaseFlow "  + "已经检查是否连接，检查完成，购买商品信息 skuDetails = "  + skuDetails.toString() );
	                String currencyCode = skuDetails.getPriceCurrencyCode();
					LTBaseDataCollector.getInstance().getChargeInfo().setOthercCurrencyType(currencyCode);
					// Converts micros to hundredths of the currency unit by integer division. For
					// example, 4,990,000 micros (4.99) becomes 499, stored as the string "499".
					// Any remainder below 10,000 micros is dropped.
					Long amount =skuDetails.getPriceAmountMicros();
					amount=amount/10000;
					String strPrice=Long.toString(amount);
					Logs.fi("LTBaseSDKLog", " initiatePurchaseFlow strPrice:"+strPrice);
					LTBaseDataCollector.getInstance().getChargeInfo().setOtherPrice(strPrice);
					// The formatted price string from Play, kept for showPrice in server_check.
					showPrice=skuDetails.getPrice();
					Logs.i(TAG, "LTBase_GooglePay_HookUtil orderid = " +  LTBaseDataCollector.getInstance().getChargeInfo().getOrderId());
	                BillingFlowParams purchaseParams =
	                        BillingFlowParams.newBuilder()
	                                .setSkuDetails(skuDetails)
	                                .setObfuscatedAccountId(LTBaseDataCollector.getInstance().getUserInfo().getUserID())
	                                .setObfuscatedProfileId(LTBaseDataCollector.getInstance().getChargeInfo().getOrderId()) // 开发者自定义订单号（用于后台校验）
	                                .build();

	                Logs.i(TAG, "即将开始支付 biubiubiubiu... ");
	                // The purchase result does not come back here. It arrives in
	                // mPurchasesUpdatedListener.
	                mBillingClient.launchBillingFlow(LTBaseDataCollector.getInstance().getmActivity(), purchaseParams);
	            }
	        });
	    }

	    //判断是否支持DesiredFeature.SUBSCRIPTIONS
	    public boolean areSubscriptionsSupported() {
	        // Checks whether the connected Play store supports subscriptions. queryPurchases uses
	        // the answer to decide whether to merge subscription purchases. The error log line is
	        // written on every call, whatever the result.
	        BillingResult billingResult = mBillingClient
	                .isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
	        Logs.f(TAG, "areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode() +" mes = " + billingResult.getDebugMessage());
	        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
	    }
	    
	    // CP 调用支付服务
	    public boolean Pay(JSONObject data,LTOfficialPayWebView mPay) {

	        // Closes the optional web dialog and reads the product ID before starting the
	        // purchase. Any exception thrown on the way, including a missing "google_product_id"
	        // key, ends as failure code -4. It returns true every time it returns.
	        try {
	            if(mPay!=null) {
	                mPay.closeDialog();
	            }

	            SKU=data.getString("google_product_id");

	            Pay(SKU);

	        } catch (Exception e) {
	            e.printStackTrace();
	            paymentFailCallback(-4);
	        }

	        return true;
	    }

	
	/**
	 * 补单查询
	 */
	@SuppressWarnings("deprecation")
	public void queryPurchases() {

		// Recovery path. It reads cached INAPP purchases with the synchronous, deprecated
		// queryPurchases call. Only when subscriptions are supported and their query returns OK
		// are the subscription purchases appended to the INAPP list. onQueryPurchasesFinished then
		// decides on the INAPP response code alone.
		Logs.i(TAG, "queryPurchases start." + " 查询补单开始 ");

		executeServiceRequest(START_SERVICE_TYPE_QUERY_PURCHASES,new Runnable() {

			@Override
            public void run() {

				final long queryToExecute = System.currentTimeMillis();

				if (mBillingClient == null) {
					Logs.fi(TAG, " queryPurchases queryToExecute  mBillingClient == null");
					return;
				}


				// The synchronous query is answered from the Play store's local cache rather than
				// a network round trip; the elapsed time is logged below.
				Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
				if (purchasesResult == null) {
					Logs.fi(TAG, " queryPurchases queryToExecute  purchasesResult == null");
					return;

				}

				Logs.i(TAG, " queryPurchases Querying purchases elapsed time: "
						+ (System.currentTimeMillis() - queryToExecute)+ "ms");
				// If there are subscriptions supported, we add subscription rows as well
				if (areSubscriptionsSupported()) {
					
					Purchase.PurchasesResult subscriptionResult
							= mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
					Logs.i(TAG, "Querying purchases and subscriptions elapsed time: "
							+ (System.currentTimeMillis() - queryToExecute) + "ms");
					Logs.i(TAG, "Querying subscriptions result code: "
							+ subscriptionResult.getResponseCode()
							+ " res: " + subscriptionResult.getPurchasesList().size());

					if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						// Appends into the INAPP result's own list, so one combined list is passed
						// on.
						purchasesResult.getPurchasesList().addAll(
								subscriptionResult.getPurchasesList());

					} else {
						Logs.e(TAG, "Got an error response trying to query subscription purchases");
					}
				} else if (purchasesResult.getResponseCode()
						== BillingClient.BillingResponseCode.OK) {
					Logs.i(TAG, "Skipped subscription purchases query since they are not supported");
				} else {
					Logs.w(TAG, "queryPurchases() got an error response code: "
							+ purchasesResult.getResponseCode());
				}
				// Reached on every branch, including an INAPP error code, so the error case is
				// also logged and dropped in onQueryPurchasesFinished.
				onQueryPurchasesFinished(purchasesResult);


			}
		});
	}
	    
	/**
	 * Passes GOOGLE_CALLBACK_FLAG_PAY_SUPPLEMENT as the response code. Its value is 0, the same as
	 * BillingResponseCode.OK, so purchasesUpdated_Supplement takes its OK branch and consumes each
	 * purchase as a recovery.
	 */
	private void onQueryPurchasesFinished(Purchase.PurchasesResult result) {
		// Have we been disposed of in the meantime? If so, or bad result code, then quit
		if (mBillingClient != null && result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			Logs.i(TAG, "Query inventory was successful.");
			purchasesUpdated_Supplement(GOOGLE_CALLBACK_FLAG_PAY_SUPPLEMENT, result.getPurchasesList());
		} else {
			Logs.i(TAG, "Billing client was null or result code (" + result.getResponseCode() + ") was bad - quitting");	
		}
		

		
	}

	
	/**
	 * Receives every result of a purchase flow launched by initiatePurchaseFlow and passes it on
	 * unchanged to purchasesUpdated.
	 */
	private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {

		@Override
		public void onPurchasesUpdated(BillingResult billingResult,  List<Purchase> purchases) {

			Logs.fi(TAG, " mPurchasesUpdatedListener  getResponseCode = " +billingResult.getResponseCode() + " msg：" + billingResult.getDebugMessage() );
			
			//这里通知游戏客户端支付结果，SDK将在后台校验，客户端不用做其他逻辑判断
			purchasesUpdated(billingResult.getResponseCode(),  purchases);
			
		}
	};

	
	    /**
	     * Flags passed to server_check and carried as a string in the request: "1" marks a new
	     * purchase, which fires user callbacks, and "0" marks a recovery, which does not.
	     */
	    public final static int GOOGLE_CALLBACK_FLAG_PAY_SUPPLEMENT =0;
	    public final static int GOOGLE_CALLBACK_FLAG_PAY =1;

	    /**
	     * Connection request types. Only PAY changes behaviour, by reporting failure when setup
	     * fails.
	     */
	    public static final int START_SERVICE_TYPE_INIT =1;
	    public static final int START_SERVICE_TYPE_PAY =2;
	    public static final int START_SERVICE_TYPE_QUERY_PURCHASES =3;
	    public static final int START_SERVICE_TYPE_QUERYSKU_DETAILS =4;
	    public static final int START_SERVICE_TYPE_QUERYSKU_DETAILS_SDK =5;



	    /**
	     * Selects which handler getSkuDetails reports to: iapHandlerPayCurrency for PAY and
	     * iapHandler for QUERYSKU.
	     */
	    public static final int QUERYSKU_DETAILS_TYPE_PAY =1;
	    public static final int QUERYSKU_DETAILS_TYPE_QUERYSKU =2;



	    /**
	     * On OK, each purchase is consumed as a new purchase, with verification following in the
	     * consume listener. USER_CANCELED reports 103, and every other code reports failure 102.
	     */
	    public void purchasesUpdated(int responseCode, List<Purchase> purchases) {
			Logs.i(TAG, " purchasesUpdated start resultCode = " + responseCode);
	        //订阅取消支付 点击是 跳到这  responseCode =1
	    	if (responseCode == BillingClient.BillingResponseCode.OK) {
	        	//这里告诉SDK客户端购买成功，需要校验中
	            Logs.i(TAG, " purchasesUpdated() - BillingClient.BillingResponseCode.OK purchases.size = " +purchases.size());
	            for (Purchase purchase : purchases) {
	                purchasesConsumeParams(purchase, false);
	            }

	        }else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
	        	//这里告诉SDK客户端购买取消，所以SDK将直接回调通知用户
	    		Logs.i(TAG, " purchasesUpdated() - user cancelled the purchase flow - USER_CANCELED ");
				 // Posted to the main looper so the callback runs on the UI thread.
				 iapPayHandler.sendEmptyMessage(IAP_PAYHANDLER_FLAG_USER_CANCEL);
	    	}
	        else {
	            //这里告诉SDK客户端购买失败，应该给出失败提示信息于用户
	        	Logs.i(TAG, " purchasesUpdated() got unknown resultCode: " + responseCode);
				iapPayHandler.sendEmptyMessage(IAP_PAYHANDLER_FLAG_FAIL);

			}
	    }
	    
	    
	    /**
	     * Same split as purchasesUpdated, but recovered purchases never report cancel or failure
	     * here; only the OK branch does work.
	     */
	    public void purchasesUpdated_Supplement(int responseCode, List<Purchase> purchases) {
			Logs.i(TAG, " purchasesUpdated_Supplement start resultCode = " + responseCode);
	   
	    	if (responseCode == BillingClient.BillingResponseCode.OK) {
	        	//补单，需要校验中
	            Logs.i(TAG, " purchasesUpdated_Supplement() - BillingClient.BillingResponseCode.OK ");
	            for (Purchase purchase : purchases) {
	                purchasesConsumeParams(purchase, true);
	            }

	        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
	    		// 补单不作为支付成功或失败
	    		Logs.i(TAG, " purchasesUpdated_Supplement() - user cancelled the purchase flow - USER_CANCELED ");

	    	} else {
	        	Logs.i(TAG, " purchasesUpdated_Supplement() got unknown resultCode: " + responseCode);

			}
	    }
	    
	    /**
	     * Caches the purchase by token, records the Play order ID on ChargeInfo, then consumes it.
	     * An unacknowledged purchase is verified only after a successful consume, from the
	     * listener. An already acknowledged one is verified right away with the token, and the
	     * consume still goes ahead.
	     */
	    private void purchasesConsumeParams(final Purchase purchase, boolean isSupplement) {
			Logs.i(TAG, " purchasesConsumeParams start purchase = " + purchase.toString()+ "  isSupplement:"+isSupplement);
	        // Without a client nothing can be consumed. Only a new purchase reports failure; a
	        // recovery just returns.
	        if (mBillingClient == null) {
				Logs.i(TAG, " purchasesConsumeParams mBillingClient = null ");
				if (!isSupplement) {//补单不作为支付成功或失败
					iapPayHandler.sendEmptyMessage(IAP_PAYHANDLER_FLAG_FAIL);
				}
	            return;
	        }
	        //缓存购买信息，消耗后用于服务器验证
	        mConsumeMap.put(purchase.getPurchaseToken(),purchase);
	        
	        // Consuming by purchase token lets the same product be bought again.
	        ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
	        consumeParams.setPurchaseToken(purchase.getPurchaseToken());

	        // Overwrites the Play order ID on the shared ChargeInfo for every purchase handled,
	        // recovered ones included.
	        if (LTBaseDataCollector.getInstance().getChargeInfo() != null) {
				LTBaseDataCollector.getInstance().getChargeInfo().setOtherOrderid(purchase.getOrderId());

			}


	        
	        ConsumeParams consumeParams2 = consumeParams.build();
	        
	        if (!isSupplement) {
				
				if (purchase.isAcknowledged()) {//已经确认过，本地直接删除
					Logs.fi(TAG, " purchasesConsumeParams GOOGLE_CALLBACK_FLAG_PAY " + "已经确认过，本地直接删除 ");
					// An acknowledged purchase goes through the supplement listener even in the
					// pay flow, and server_check runs immediately with the PAY flag.
					mBillingClient.consumeAsync(consumeParams2, mConsumeResponseListener_Supplement);
					server_check(null, purchase.getPurchaseToken(), GOOGLE_CALLBACK_FLAG_PAY);
				}else {
					Logs.fi(TAG, " purchasesConsumeParams mConsumeResponseListener " + "消耗 ");
					mBillingClient.consumeAsync(consumeParams2, mConsumeResponseListener);
				}
				
			}else {
				if (purchase.isAcknowledged()) {//已经确认过，本地直接删除
					Logs.fi(TAG, " purchasesConsumeParams GOOGLE_CALLBACK_FLAG_PAY_SUPPLEMENT " + "已经确认过，本地直接删除 ");
					mBillingClient.consumeAsync(consumeParams2, mConsumeResponseListener_Supplement);
					// server_check finds the purchase through mConsumeMap, which was filled above,
					// so the check does not wait for the consume result.
					server_check(null, purchase.getPurchaseToken(), GOOGLE_CALLBACK_FLAG_PAY_SUPPLEMENT);
				}else {
					Logs.fi(TAG, " purchasesConsumeParams mConsumeResponseListener_Supplement " + "消耗 ");
					mBillingClient.consumeAsync(consumeParams2, mConsumeResponseListener_Supplement);
				}
				
			}
	        
	    }
	    
	    /**
	     * Consume result for a new purchase. On OK the token is verified with the PAY flag. On
	     * failure the cached purchase is dropped and failure 102 is reported.
	     */
	    private ConsumeResponseListener mConsumeResponseListener = new ConsumeResponseListener() {
	        @Override
	        public void onConsumeResponse(BillingResult billingResult, final String purchaseToken) {
	        	Logs.i(TAG, " mConsumeResponseListener start purchase = " + billingResult.getResponseCode() +" messg = "+billingResult.getDebugMessage()+" purchaseToken = "+purchaseToken);

	        	if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
	        		Logs.fi(TAG, " mConsumeResponseListener "+"消耗成功 ");
		        	
					server_check(billingResult, purchaseToken, GOOGLE_CALLBACK_FLAG_PAY);
	        	}else {
	        		Logs.fi(TAG, "  mConsumeResponseListener "+"消耗失败 " );
					mConsumeMap.remove(purchaseToken);
					iapPayHandler.sendEmptyMessage(IAP_PAYHANDLER_FLAG_FAIL);
				}
	        }
	    };
	    
	    /**
	     * Consume result for recovered purchases, and for acknowledged ones in the pay flow. On OK
	     * it verifies with the recovery flag. On failure it drops the cache entry and still posts
	     * IAP_PAYHANDLER_FLAG_FAIL, which reports failure 102.
	     */
	    private ConsumeResponseListener mConsumeResponseListener_Supplement = new ConsumeResponseListener() {
	        @Override
	        public void onConsumeResponse(BillingResult billingResult, final String purchaseToken) {
	        	Logs.i(TAG, " mConsumeResponseListener_Supplement start purchase = " + billingResult.getResponseCode() +" messg = "+billingResult.getDebugMessage()+" purchaseToken = "+purchaseToken);

	        	if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
	        		Logs.fi(TAG, " mConsumeResponseListener_Supplement "+"消耗成功 ");
		        	 
					server_check(billingResult, purchaseToken, GOOGLE_CALLBACK_FLAG_PAY_SUPPLEMENT);
	        	}else {
					Logs.fi(TAG, " mConsumeResponseListener_Supplement "+"消耗失败 ");
					mConsumeMap.remove(purchaseToken);
					iapPayHandler.sendEmptyMessage(IAP_PAYHANDLER_FLAG_FAIL);
			   	}
	        }
	    };
	    
	    
	    /**
	     * Looks up Play details for the backend product IDs once connected. The result goes to
	     * iapHandler and then into SkuDetailsSuccess.
	     */
	    private void ExecuteThread(final String... params) {

			Logs.i(TAG, " ExecuteThread start 异步获取道具列表 开始 ");
	       
	    	executeServiceRequest(START_SERVICE_TYPE_QUERYSKU_DETAILS, new Runnable() {
				public void run() {

					getSkuDetails(QUERYSKU_DETAILS_TYPE_QUERYSKU, params);
				}
			});

	    	
	    }
	    
	    /**
	     * Looks up the default product's details to learn the store currency. The result goes to
	     * iapHandlerPayCurrency.
	     */
	    private void ExecuteThreadPayCurrency(final String[] params) {

			Logs.i(TAG, " ExecuteThread start 异步获取道具列表 开始 ");
	       
	    	executeServiceRequest(START_SERVICE_TYPE_QUERYSKU_DETAILS_SDK, new Runnable() {
				public void run() {

					getSkuDetails(QUERYSKU_DETAILS_TYPE_PAY,params);
				}
			});

	    	
	    }

	    /**
	     *  异步更新道具列表，获取道具的信息，可以放到GooglePlay后台价格即时显示
	     * @param skuIds 道具列表，可以传递多个skuId
	     * @return 空字符串，道具信息通过Handler异步返回
	     */
	    private String getSkuDetails(final int type, String... skuIds) {

			// Always returns an empty string. The details arrive asynchronously in sku_list, and
			// success or failure is posted to the handler chosen by type.
			Logs.i(TAG, " getSkuDetails start 异步获取道具列表 开始 ");
	        
			Logs.i(TAG, Log_Tag + " getSkuDetails SkuDetails a = " + Arrays.toString(skuIds));

			// A missing client counts as a failed lookup, reported to the handler for that type.
			if (mBillingClient == null) {
				Logs.i(TAG, " getSkuDetails mBillingClient = null ");
				if (type == QUERYSKU_DETAILS_TYPE_QUERYSKU) {
					// 通知后台道具无数据
					iapHandler.sendEmptyMessage(SKU_DETAILS_HANDLER_FLAG_FAIL);//不作为支付成功或失败
				} else if (type == QUERYSKU_DETAILS_TYPE_PAY) {
					//通知CP
					iapHandlerPayCurrency.sendEmptyMessage(SKU_DETAILS_HANDLER_FLAG_FAIL);//不作为支付成功或失败
				}
				

				return "";
			}

	        
	        // The shared list and the result array are reset first, so only the products of this
	        // call end up in sku_list.
	        skuList.clear();
	        sku_list = new JSONArray();
			
			for (String sku:skuIds){
	            skuList.add(sku);
	            
	        }
	        
			SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
	        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

	        // On OK, each product's original JSON is appended to sku_list before success is
	        // posted. A JSON parse error or a non-OK response posts failure instead.
	        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
	            @Override
	            public void onSkuDetailsResponse(BillingResult billingResult,
					    List<SkuDetails> skuDetailsList) {
	                // Process the result.
	            	
	            	if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
	            		
	            		try {

							for (SkuDetails details : skuDetailsList) {
								// getOriginalJson is the raw Play JSON, which carries the
								// productId, price_amount_micros and price_currency_code keys read
								// later.
								JSONObject skuJson = new JSONObject(details.getOriginalJson());
								Logs.i(TAG, " querySkuDetailsAsync " + "skuJson = " + skuJson.toString());
								
								sku_list.put(skuJson);
								
	                    	}
							
							// The handler reads sku_list only after this message, so the array is
							// complete by the time it is read.
							if(type== QUERYSKU_DETAILS_TYPE_QUERYSKU){

								iapHandler.sendEmptyMessage(SKU_DETAILS_HANDLER_FLAG_SUCCESS);	                    	

							}else if(type== QUERYSKU_DETAILS_TYPE_PAY){

								iapHandlerPayCurrency.sendEmptyMessage(SKU_DETAILS_HANDLER_FLAG_SUCCESS);	                    	

							}


		            	} catch (JSONException e) {

							if(type== QUERYSKU_DETAILS_TYPE_QUERYSKU){
								iapHandler.sendEmptyMessage(SKU_DETAILS_HANDLER_FLAG_FAIL);
							}else if(type== QUERYSKU_DETAILS_TYPE_PAY){
								iapHandlerPayCurrency.sendEmptyMessage(SKU_DETAILS_HANDLER_FLAG_FAIL);
							}
						}
	            	}
					else {
						if(type== QUERYSKU_DETAILS_TYPE_QUERYSKU){
							// 通知后台道具无数据
							iapHandler.sendEmptyMessage(SKU_DETAILS_HANDLER_FLAG_FAIL);
						}else if(type== QUERYSKU_DETAILS_TYPE_PAY){
							//通知CP
							iapHandlerPayCurrency.sendEmptyMessage(SKU_DETAILS_HANDLER_FLAG_FAIL);
						}

					}

	            }
	        });


	         return "";

	    }
	    
	    /**
	     * Handler message codes. SKU_DETAILS_HANDLER_FLAG_FAIL (1) also reaches iapPayHandler,
	     * where the same value means IAP_PAYHANDLER_FLAG_FAIL.
	     */
	    public static final int SKU_DETAILS_HANDLER_FLAG_SUCCESS = 0;
	    public static final int SKU_DETAILS_HANDLER_FLAG_FAIL = 1;
	    public static final int SKU_DETAILS_LIST_HANDLER_FLAG_SUCCESS = 2;
	    public static final int SKU_DETAILS_LIST_HANDLER_FLAG_FAIL = 3;
	    
	    /**
	     * iapPayHandler codes. Their callback codes are 11 for success, 102 for failure, 16 for
	     * order success and 103 for user cancel.
	     */
	    public static final int IAP_PAYHANDLER_FLAG_SUCCESS = 0;
	    public static final int IAP_PAYHANDLER_FLAG_FAIL = 1;
	    public static final int IAP_PAYHANDLER_FLAG_ORDER_SUCCESS = 2;
	    public static final int IAP_PAYHANDLER_FLAG_USER_CANCEL = 3;

	    //支付结果
	    Handler iapPayHandler =new Handler(Looper.getMainLooper()) {

	        @Override
	        public void handleMessage(Message msg) {

	            // Maps message codes to caller callbacks on the main thread. Every code it does
	            // not recognise is also reported as failure 102.
	            if (msg.what == IAP_PAYHANDLER_FLAG_SUCCESS) {

					Logs.i(TAG, "iapPayHandler == 支付成功  启动查询");
					PaymentSuccessCallback();

	            } else if (msg.what == IAP_PAYHANDLER_FLAG_FAIL) {

					Logs.i(TAG, "iapPayHandler == 支付失败 ");
					paymentFailCallback(102);

	            } else if (msg.what == IAP_PAYHANDLER_FLAG_ORDER_SUCCESS) {

					Logs.i(TAG, "iapPayHandler == 下单成功 ");
					PaymentOrderSuccess();

	            } else if (msg.what == IAP_PAYHANDLER_FLAG_USER_CANCEL) {

					paymentFailCallback(103);

	            } else {

					Logs.i(TAG, "iapPayHandler == 支付失败  异常失败 ");
					paymentFailCallback(102);

	            }
	        }
	    };

	    //google 道具
	    Handler iapHandler =new Handler(Looper.getMainLooper()) {

	        @Override
	        public void handleMessage(Message msg) {

	            // On success the Play details are merged with the backend list; on failure the
	            // caller gets "SkuDetails" with an empty string.
	            if (msg.what ==SKU_DETAILS_HANDLER_FLAG_SUCCESS) {

					Logs.i(TAG, Log_Tag + "iapHandler 查询商品信息 == 获取成功 " + "sku_list = " + sku_list.toString());

	            	SkuDetailsSuccess();

	            }else{

					Logs.i(TAG, Log_Tag + "iapHandler 查询商品信息 == 获取失败 ");

					if (LTBaseDataCollector.getInstance().getLTBaseExtendListener() != null) {
						LTBaseDataCollector.getInstance().getLTBaseExtendListener().extendListener("SkuDetails", "");
					}

	            }
	        }
	    };

	    
	    /**
	     * 据国家区域获取货币单位
	     */
		Handler iapHandlerPayCurrency =new Handler(Looper.getMainLooper()) {

	        @Override
	        public void handleMessage(Message msg) {

	            // On success the caller gets "getPayCurrency" with the currency code of the first
	            // product found; on failure it gets an empty string.
	            if (msg.what ==SKU_DETAILS_HANDLER_FLAG_SUCCESS) {

					Logs.i(TAG, Log_Tag + "iapHandler 查询商品信息 == 获取成功 " + "sku_list = " + sku_list.toString());

	            	// Only the default product was queried, so the first entry is the one that
	            	// matters.
	            	String skuCurrency=explainSkuDetails(sku_list.toString());
	            	if (LTBaseDataCollector.getInstance().getLTBaseExtendListener() != null) {
	            		LTBaseDataCollector.getInstance().getLTBaseExtendListener().extendListener("getPayCurrency", skuCurrency);
					}

	            }else{

					Logs.i(TAG, Log_Tag + "iapHandler 查询商品信息 == 获取失败 ");

					if (LTBaseDataCollector.getInstance().getLTBaseExtendListener() != null) {
						LTBaseDataCollector.getInstance().getLTBaseExtendListener().extendListener("getPayCurrency", "");
					}

	            }
	        }
	    };


	    /**
	     * 将后台设置的道具列表与Google返回的道具信息合并，回调给CP
	     */
	    private void SkuDetailsSuccess(){


	    	// Without a non-empty backend list there is nothing to merge, and the caller gets an
	    	// empty string.
	    	if (GscPropList != null && GscPropList.length()>0) {

	    		JSONArray sku_listLast = new JSONArray();

	    		// The output follows the order of the backend list. A backend product with no
	    		// matching Play product is left out.
	    		for (int i = 0; i < GscPropList.length(); i++) {

	    			String productId = "";
	    			String gscProductId = "";

					try {

						// If productId or code is missing, the values stay empty strings. An empty
						// productId matches no Play product unless one has an empty ID.
						JSONObject objJson = GscPropList.getJSONObject(i);
						productId = objJson.getString("productId");
						gscProductId = objJson.getString("code");

					} catch (JSONException e) {

						e.printStackTrace();

					}

	                Logs.i("LTBaseSDKLog", " SkuDetailsSuccess GscPropList i :"+i+" propId:"+productId+" code:"+gscProductId);
					
					for (int j = 0; j < sku_list.length(); j++) {


						try {

						    JSONObject judge_tem = sku_list.getJSONObject(j);
						    String skuId = judge_tem.getString("productId");
						    // Read before the ID check, so a Play entry without
						    // price_amount_micros throws and is skipped even if its ID would
						    // match.
						    long priceLong = judge_tem.getLong("price_amount_micros");

						    if (productId.equals(skuId)) {

						    	// Adds the backend code as gscProductId and copies the currency
						    	// code under "currency", so the caller gets both sets of keys.
						    	judge_tem.put("gscProductId", gscProductId);
						    	judge_tem.put("currency", judge_tem.getString("price_currency_code"));
						    	judge_tem.remove("skuDetailsToken");
								// Micros divided by 10000 as a float gives hundredths of the
								// currency unit. For example, 4,990,000 becomes 499.0.
								judge_tem.put("price_amount", priceLong/10000.0f);

								Logs.i("LTBaseSDKLog", " SkuDetailsSuccess productId j:"+j+"  objJson:"+judge_tem);

								JSONObject localobjJson = new JSONObject();

								// Copies every key into a new object through getString. org.json
								// turns non-string values into their text, so price_amount 499.0
								// becomes "499.0".
								Iterator keys = judge_tem.keys();

								while  (keys.hasNext()) {

									String curkey = (String)keys.next();
									localobjJson.put(curkey, judge_tem.getString(curkey));

								}

								sku_listLast.put(localobjJson);

								// Stops at the first Play entry with the same productId, so each
								// backend product is added at most once.
								break;

						    }

						} catch (JSONException e) {

                          e.printStackTrace();

                        }


					}
						
					
	        	
				}

	            // The merged array, as text, is passed to the extend listener under "SkuDetails".
	            Logs.i("LTBaseSDKLog", " SkuDetailsSuccess sku_list:"+sku_listLast);
					                
	            if (LTBaseDataCollector.getInstance().getLTBaseExtendListener() != null) {
	            	LTBaseDataCollector.getInstance().getLTBaseExtendListener().extendListener("SkuDetails", sku_listLast.toString());
	            }

	                
	                
				
			}else {

				if (LTBaseDataCollector.getInstance().getLTBaseExtendListener() != null) {
					LTBaseDataCollector.getInstance().getLTBaseExtendListener().extendListener("SkuDetails", "");
				}
			}
			
		}


	    /**
	     * 根据传入的使用json规范化串，获取货币单位
	     * @param sku_Data googleplay 返回的价格数据
	     * @return 获取货币单位
	     */
	    private String explainSkuDetails(String sku_Data) {
			// Empty until the parse succeeds. Any JSON error, or an empty array, returns an empty
			// string.
			String price_currency_code ="";
			
			try {
				JSONArray localJSONArray = new JSONArray(sku_Data);
				 		
				if (localJSONArray.length() > 0) {
					
					JSONObject skuJsonObject = localJSONArray.getJSONObject(0);

					// This log reads productId, price, title, type and description with getString.
					// If any of them is missing, the exception skips the currency read below and
					// "" is returned.
					Logs.i(TAG, " sku " 
						+" productId = " + skuJsonObject.getString("productId")
						+" price = " + skuJsonObject.getString("price") 
						+" title = " + skuJsonObject.getString("title") 
						+" type = " + skuJsonObject.getString("type") 
						+" description = " + skuJsonObject.getString("description") 
						);

					price_currency_code = skuJsonObject.getString("price_currency_code");
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
	        
	        return price_currency_code;
		}


	    /**
	     * CP支付成功或失败 ，需要在后台用订单查询，停止检测订单状态，保存支付结果
	     * @param billingResult googleplay 返回的结果
	     * @param purchaseToken 购买凭证，用于查找缓存的购买信息
	     * @param payload 1 支付流程  0 补单流程
	     */
	    private void server_check(final BillingResult billingResult, final String purchaseToken,  int payload) {
	    	
	    	// Verifies one purchase with the billing server. The purchase is looked up from its
	    	// token, a signed record is built and saved locally, and then sent encrypted in the
	    	// background. A token not found in mConsumeMap returns without any callback.
	    	Logs.i(TAG, "lt_GooglePay " +"支付流程" +" server_check " + " 开启服务器验证 " + " purchaseToken = " + purchaseToken+ " flag = " + payload);
	    	
	    	Purchase purchase = mConsumeMap.get(purchaseToken);
	    	
			if (purchase == null) {
				Logs.i(TAG, "lt_GooglePay " +"支付流程" +" server_check " + " 开启服务器验证 " + " purchase = null" +" 没有支付的详细信息 ");
				return;
			}
	    	
	    	String developerPayloadid = purchase.getAccountIdentifiers().getObfuscatedProfileId();
	    	
	    	Logs.i(TAG, "lt_GooglePay "  +"开启服务器验证 " +" developerPayloadid =  " + developerPayloadid);

	    	//这里如果是新的订单，效验成功需要游戏的订单ID
	    	if (payload== GOOGLE_CALLBACK_FLAG_PAY) {

				// Shows a blocking loading view for a new purchase. stop_Loading in the result
				// callbacks hides it.
				LTLoading.show_Loading(LTBaseDataCollector.getInstance().getmActivity(),
						LTRhelperUtil.getString( LTBaseDataCollector.getInstance().getmActivity(), "ltbase_tip_loading"),false);
	    		
	    		if (LTBaseDataCollector.getInstance().getChargeInfo() != null) {
	    			// For a new purchase the current ChargeInfo order ID replaces the ID read from
	    			// the purchase.
	    			developerPayloadid = LTBaseDataCollector.getInstance().getChargeInfo().getOrderId();
	    		}
	    		
	    	}
			
			// Signed text is the order ID, Play order ID, purchase state, product ID and the
			// literal "null", joined by "|". For example, order "o1", Play order "g1", state 1 and
			// product "p1" give "o1|g1|1|p1|null", which is then MD5-hashed.
			String SignMd5Str = developerPayloadid
					+ "|" + purchase.getOrderId()
					+ "|" + purchase.getPurchaseState() + ""
					+ "|" + purchase.getSku()
					+ "|" + "null";

			Logs.i(TAG, "lt_GooglePay " +"支付流程" +" server_check " + " 开启服务器验证 " + " SignMd5Str =  " + SignMd5Str);
		    String MD5SignStr = LTMD5Utils.Create_MD5(SignMd5Str);
		    
		    String responseInfo = purchase.getOriginalJson();
			String responseSign = purchase.getSignature();

			// Saved before the URL check below, so the retry loop can resend the record even if
			// sending fails now.
			SaveResult = new LTBase_GooglePay_SaveResult();
			SaveResult.setGoodid(purchase.getSku());
			SaveResult.setOther_ssid(purchase.getOrderId());
			SaveResult.setPurchase_Info(responseInfo);
			SaveResult.setPurchase_sign(responseSign);
			SaveResult.setResult(Integer.toString(purchase.getPurchaseState()));
			SaveResult.setSign(MD5SignStr);
			SaveResult.setssid(developerPayloadid);
			SaveResult.setSynok_url(SYNOK_URL);
			
			// Price, currency and display price stay empty for recoveries. Only a new purchase
			// copies them from ChargeInfo and showPrice.
			SaveResult.setPrice("");
			SaveResult.setCurrency("");
			SaveResult.setShowPrice("");

			if (payload== GOOGLE_CALLBACK_FLAG_PAY) {
				if (LTBaseDataCollector.getInstance().getChargeInfo() != null) {
					SaveResult.setPrice(LTBaseDataCollector.getInstance().getChargeInfo().getOtherPrice());
					SaveResult.setCurrency(LTBaseDataCollector.getInstance().getChargeInfo().getOthercCurrencyType());
					SaveResult.setShowPrice(showPrice);
				}

			}


			if (SaveResult != null) {

				Logs.i(TAG, "lt_GooglePay "  +"支付流程" + " server_check " + "保存到本地数据库 SaveResult =  " + SaveResult);
					// LTBase_GooglePay_SaveResult.save writes the record to local storage, and
					// net_run later reads it back with getSaveResult.
					LTBase_GooglePay_SaveResult.save( LTBaseDataCollector.getInstance().getmActivity(), SaveResult);
			}

			// With no billing URL the request cannot be sent, so failure is reported for both
			// flags. The saved record stays for the retry loop.
			if (LTSDKUtils.isEmpty(LTBaseDataCollector.getInstance().getNetInitData().getBillingUrl())) {
				Logs.f(TAG, "lt_GooglePay " +"支付流程" + " server_check "  + "服务器地址 为null " );
				iapPayHandler.sendEmptyMessage(IAP_PAYHANDLER_FLAG_FAIL);
				return;
			}

			SYNOK_URL = LTBaseDataCollector.getInstance().getNetInitData().getBillingUrl()+App_Url;

			// Same fields and keys as the record rebuilt in net_run, so a resend matches the first
			// attempt.
			JSONObject obj = new JSONObject();

			try {
				obj.put("ssid", developerPayloadid);
				obj.put("result", purchase.getPurchaseState());
				obj.put("other_ssid", purchase.getOrderId());
				obj.put("goodid", purchase.getSku());
				obj.put("sign", MD5SignStr);
				obj.put("purchase_Info", responseInfo);
				obj.put("purchase_sign", responseSign);
				obj.put("originalActualCost",SaveResult.getPrice());
				obj.put("originalCurrencyType",SaveResult.getCurrency());
				obj.put("showPrice",SaveResult.getShowPrice());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Logs.i(TAG, "lt_GooglePay " +"支付流程"+" server_check " + "通知服务器验证 data = " + obj.toString());

			// The JSON is DES-encrypted with a freshly generated key. That key is then encrypted
			// with the default key and sent alongside as "dk".
			String key= LTSDKUtils.CreateSecretKey();

			String jsonStr =LTCreateSecret.EncryptByDESFromStringKey(obj.toString(), key);

			String dk =LTSDKUtils.EncryptByDESFromdefKey(key);


			mTask = new ExecuteTask();

			// Task arguments in order: URL, form body, flag, Play order ID and order ID.
			// doInBackground reads them by these positions.
			mTask.execute(SYNOK_URL, "jsonStr=" + jsonStr + "&dk=" + dk,
					String.valueOf(payload), purchase.getOrderId(),
					developerPayloadid);
	    }

	    /**
	     * 解析CP传入的支付信息，获取google商品ID
	     * @param mcpdata
	     * @return 判断是否调用成功
	     */
	    public boolean Analysis_ChargrInfo(JSONObject mcpdata) {
	    	// Stores the product ID for a later purchase. It returns false if "google_product_id"
	    	// is missing or not readable as a string.
	    	Logs.i(TAG, "Analysis_ChargrInfo "  + " data = "  + mcpdata);
	    
	    	try {
	    		//产品ID
	    		SKU = mcpdata.getString("google_product_id");

	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    		return false;
	    	}

	    	return true;

	    }

	    /**
	     * Backend product-list callbacks. A failure or an empty list goes to iapHandler as
	     * failure; a non-empty list goes on to the Play details lookup.
	     */
	    private LTBase_GoolePay_GetPropList.GetGSCPropList_Net_callback mGetGSCPropList_Net_callback = new LTBase_GoolePay_GetPropList.GetGSCPropList_Net_callback() {

	    	/**
	    	 * 道具列表获取失败
	    	 * @param code
	    	 * @param msg
	    	 */
	    	@Override
            public void Fail(int code, String msg) {
				Logs.fi("LTBaseSDKLog", " code = " +code+ " msg = "+msg);

	            // Reported to the caller as "SkuDetails" with an empty string.
	            iapHandler.sendEmptyMessage(SKU_DETAILS_HANDLER_FLAG_FAIL);
	        }

	    	/**
	    	 * 道具列表获取成功
	    	 * @param code
	    	 * @param propList
	    	 */
	    	@Override
            public void Success(int code,JSONArray propList) {
	    		
				Logs.i("LTBaseSDKLog", " code = " +code + "  propList.size(): " + propList.length() + " propList = " + propList.toString());
	            if(propList.length()>0){
	                // Kept so SkuDetailsSuccess can match the Play results to the backend codes.
	                GscPropList=propList;
	                ArrayList<String> propStrList=new ArrayList<>();
	                for(int i=0; i<propList.length(); i++) {
	                    try {
	                        // An entry without productId is logged and left out of the query,
	                        // though it stays in GscPropList.
	                        String productId=propList.getJSONObject(i).getString("productId");
	                        propStrList.add(productId);
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                    }
	                }

					Logs.i("LTBaseSDKLog", " propStrList = " + Arrays.toString(propStrList.toArray()));

	                ExecuteThread(propStrList.toArray(new String[propStrList.size()]));
	            }else{
	                iapHandler.sendEmptyMessage(SKU_DETAILS_HANDLER_FLAG_FAIL);
	            }
	        }
	    };

	    /**
	     * 生命周期  暂停，不处理
	     */
	    public boolean Action_Pause() {    	
	    	// Always returns false and does nothing else.
	    	return false;
		}

	    /**
	     * 生命周期  释放对象
	     */
	    public void Destroyed() {

	    	
	    }

	    /**
	     * 生命周期  onStart
	     */
	    public void onStart() {
			// The lifecycle methods below only log.
			Logs.i(TAG, " onStart  start ");

		}
	    
	    /**
	     * 生命周期  onResume
	     */
	    public void onResume() {
			Logs.i(TAG, " onResume  start ");

	    }
	    
	    /**
	     * 生命周期  onPause
	     */
	    public void onPause() {

			Logs.i(TAG, " onPause  start ");

		}
	    
	    /**
	     * 生命周期  onStop
	     */
	    public void onStop() {

			Logs.i(TAG, " onStop  start ");


	    }
	    
	    /**
	     * 生命周期  onRestart
	     */
	    public void onRestart() {

			Logs.i(TAG, " onRestart  start ");

		}

	    /**
	     * 生命周期  onConfigurationChanged
	     * @param newConfig
	     */
	    public void onConfigurationChanged(Configuration newConfig) {

			Logs.i(TAG, " onConfigurationChanged  start ");

		}

	    /**
	     * 生命周期  onDestroy
	     */
	    public void onDestroy() {

			Logs.i(TAG, " onDestroy  start ");

		}

	    /**
	     * 生命周期  onActivityResult
	     * @param requestCode
	     * @param resultCode
	     * @param data
	     */
	    public void onActivityResultPay(int requestCode, int resultCode, Intent data){
			// Purchase results come through mPurchasesUpdatedListener, so this method only logs
			// and returns.
			Logs.i(TAG, " onActivityResultPay  requestCode = " +requestCode + " resultCode = " + resultCode);
	    	
	    	if (data == null || LTSDKUtils.isEmpty(data.toString()) ) {
	    		Logs.i(TAG, "onActivityResultPay null");
	            return;

	        }

	    }

	    /**
	     * CP 扩展调用
	     * @param data CP 动作标记，例如获取道具列表和获取货币标记
	     * @return null
	     */
		public String Channel_Spreads(String... data) {

			// Dispatches on the first argument, so data must hold at least one element.
			// "SkuDetails" and "getPayCurrency" answer later through the extend listener;
			// "transferToGooglePlay" opens the store page.
			if (data[0].equals("SkuDetails")) {

				getGscPropList();

			} else if (data[0].equals("getPayCurrency")) {

				// The default product comes from manifest meta-data. If it is empty, the caller
				// gets an empty currency right away.
				String id = getDefSkuInfo();
				if (LTSDKUtils.isEmpty(id)) {

					iapHandlerPayCurrency.sendEmptyMessage(SKU_DETAILS_HANDLER_FLAG_FAIL);

				} else {
					ExecuteThreadPayCurrency(new String[]{id});
				}


			} else if (data[0].equals("transferToGooglePlay")) {

				transferToGooglePlay();

			}

			// Always returns null, because the results are delivered through callbacks.
			return null;
		}

	    /**
	     * 获取默认可支付的商品信息
	     * @return
	     */
	    private String getDefSkuInfo() {

	        // Returns the manifest value read in Init, or null if Init has not run or the key is
	        // not declared.
	        return defaultPropID;

	    }


	    /**
	     * 支付失败回调
	     */
	    private void paymentFailCallback(int code) {

	        // Hides any loading view first. Codes seen in this class are -4 for a payment-data
	        // error, 102 for failure and 103 for user cancel.
	        LTLoading.stop_Loading();

	        // The listener gets the code with empty product and order IDs; without a listener,
	        // LTBaseUnionCallBack receives only the code.
	        if(mLTBaseGooglePaymentListener!=null){
	            mLTBaseGooglePaymentListener.LTBaseSDKPayCallBack(code,"","");
	        }else{
	            LTBaseUnionCallBack.PaymentFail(code);
	        }
	    }

	    /**
	     * 支付成功回调
	     */
	    private void PaymentSuccessCallback() {

	        // The listener gets code 11 with the current product ID and order ID from ChargeInfo.
	        LTLoading.stop_Loading();

	        if(mLTBaseGooglePaymentListener!=null){
	            mLTBaseGooglePaymentListener.LTBaseSDKPayCallBack(11,
	                    LTBaseDataCollector.getInstance().getChargeInfo().getPropId(),
	                    LTBaseDataCollector.getInstance().getChargeInfo().getOrderId());
	        }else{
	            LTBaseUnionCallBack.PaymentSuccess();
	        }
	    }

	    /**
	     * 订单创建成功回调
	     */
	    private void PaymentOrderSuccess() {

	        LTLoading.stop_Loading();

	        if(mLTBaseGooglePaymentListener!=null){
	            // The listener gets code 16 with the current product ID and order ID.
	            mLTBaseGooglePaymentListener.LTBaseSDKPayCallBack(16,
						LTBaseDataCollector.getInstance().getChargeInfo().getPropId(),
						LTBaseDataCollector.getInstance().getChargeInfo().getOrderId());
	        }else{
	            LTBaseUnionCallBack.PaymentOrderSuccess();
	        }

	    }


    /**
     * 发送日志信息
     * @param log
     */
    private void SendDebugLogs(final String log){

        // Runs on the UI thread. If no statistics URL is set yet, the sender is recreated and this
        // log is not sent.
        LTBaseDataCollector.getInstance().getmActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (LTBaseDataCollector.getInstance().getNetInitData().getStatisticsUrl() == null) {

                    mSendDebugLogs = new LTStatisticsSendBackupsLogs(LTBaseDataCollector.getInstance().getmActivity());

                } else {

                    mSendDebugLogs.SendLog("googleplay_sdk_pay", log);

                }

            }

        });

    }

	    /**
	     * CP 调用获取道具列表
	     */
	    private void getGscPropList() {

	    	// A new fetcher is created on each request, and its result goes to
	    	// mGetGSCPropList_Net_callback.
	    	mLTBase_GoolePay_GetPropList = new LTBase_GoolePay_GetPropList(LTBaseDataCollector.getInstance().getmActivity());
	    	mLTBase_GoolePay_GetPropList.startGetPropList(mGetGSCPropList_Net_callback);

	    }

		/**
		 * Background resend loop. It sends at most one saved record per pass, then sleeps 120000
		 * ms (two minutes). The thread never exits; the run flag only decides whether a pass does
		 * anything.
		 */
		class Runnable_paydata implements Runnable {

			@Override
			public void run() {
				Logs.i(TAG, "Runnable_paydata run = " + run );
				// Stop and start only flip the run flag, so the same thread wakes every two
				// minutes for the life of the process.
				while (true) {

					try {
						net_run();
						Thread.sleep(120000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}


			}

			/**
			 * The thread is created on the first start only; later starts just set run back to
			 * true.
			 */
			private Thread mThread =null;
			private boolean run=false;
			public void start(){
				Logs.i(TAG, "Runnable_paydata start" );
				run  = true;
				if(mThread ==null ) {
					mThread = new Thread(this);
					mThread.start();
				}
			}

			public void stop(){
				Logs.i(TAG, " Runnable_paydata stop" );
				run =false;
			}

			/**
			 * Does nothing when parked or when no billing URL is known. It loads one saved record
			 * and sends it with the recovery flag, so the caller is never notified. When nothing
			 * is saved, it parks the loop.
			 */
			private void net_run(){
				Logs.i(TAG, "Runnable_paydata net_run "+" run = " + run);
				if(!run){return;}
				Logs.i(TAG, "Runnable_paydata net_run "+" url  = " + LTBaseDataCollector.getInstance().getNetInitData().getBillingUrl());
				if (LTSDKUtils.isEmpty(LTBaseDataCollector.getInstance().getNetInitData().getBillingUrl())) {
					return;
				}
				SYNOK_URL = LTBaseDataCollector.getInstance().getNetInitData().getBillingUrl()+App_Url;

				Logs.i(TAG, "Runnable_paydata net_run "+" SYNOK_URL  = " + SYNOK_URL);

				// This local variable shadows the SaveResult field.
				LTBase_GooglePay_SaveResult SaveResult = LTBase_GooglePay_SaveResult.getSaveResult( LTBaseDataCollector.getInstance().getmActivity());

				if(SaveResult!=null){

					Logs.i(TAG, "Runnable_paydata net_run "+" SaveResult  != null ");

					// Same keys as the request built in server_check.
					JSONObject obj = new JSONObject();

					try {
						obj.put("ssid", SaveResult.getssid());
						obj.put("result", SaveResult.getResult());
						obj.put("other_ssid", SaveResult.getOther_ssid());
						obj.put("goodid", SaveResult.getGoodid());
						obj.put("sign", SaveResult.getSign());
						obj.put("purchase_Info", SaveResult.getPurchase_Info());
						obj.put("purchase_sign", SaveResult.getPurchase_sign());
						obj.put("originalActualCost",SaveResult.getPrice());
						obj.put("originalCurrencyType",SaveResult.getCurrency());
						obj.put("showPrice",SaveResult.getShowPrice());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Logs.i(TAG, " Runnable_paydata " +  "发起请求 biu biu biu biu biu biu... ");

					String key= LTSDKUtils.CreateSecretKey();

					String jsonStr =LTCreateSecret.EncryptByDESFromStringKey(obj.toString(), key);

					String dk =LTSDKUtils.EncryptByDESFromdefKey(key);

					mTask = new ExecuteTask();

					// Sent with GOOGLE_CALLBACK_FLAG_PAY_SUPPLEMENT, so Result only deletes or
					// keeps the record and fires no callback.
					mTask.execute(SYNOK_URL, "jsonStr=" + jsonStr + "&dk=" + dk,
							String.valueOf(GOOGLE_CALLBACK_FLAG_PAY_SUPPLEMENT), SaveResult.getOther_ssid(),
							SaveResult.getssid());

				}else{

					Logs.i(TAG, "Runnable_paydata net_run "+" SaveResult  === null" + " 没有数据了！ 暂停检查！ ");
					// Parks the loop. The next Pay or Result call starts it again.
					mRunnable_paydata.stop();

				}

			}

		}

		/**
		 * Runs on the AsyncTask background thread. It parks the resend loop while this request is
		 * in flight, and Result restarts it. The server reply is wrapped with the flag and both
		 * order IDs into one JSON string for Result.
		 */
		private String GetData(String server_check_url, String postData, String payload, String orderId, String developerPayloadid) {

			mRunnable_paydata.stop();

			JSONObject obj = new JSONObject();

			String result = null;

			try {

				SendDebugLogs("googleplay send http orderId =" + (developerPayloadid == null ? "NULL" : developerPayloadid) +
						", google_orderId = " + (orderId != null ? orderId : "NULL"));

				// A thrown exception leaves result null, which is sent on as an empty "res" value.
				result = new LTHttpGoHttp( LTBaseDataCollector.getInstance().getmActivity()).Get_HttpString(server_check_url, postData, false,true,LTBaseDataCollector.getInstance().getNetHeader(),0);


			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				obj.put("flag", payload);
				obj.put("ssid", orderId);
				obj.put("zenmelin_ssid", developerPayloadid);
				// A reply that is not a JSON object throws here, before "res" is added. Either way
				// Result then finds no "res" object and treats the reply as missing.
				obj.put("res", (result == null ? "" : new JSONObject(result)));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Contains the flag and both order IDs even when the request failed, so Result can
			// still decide on callbacks.
			return obj.toString();

		}

		/**
		 * Runs on the UI thread from onPostExecute. The server's "result" decides the outcome.
		 * "OK" deletes the saved record and, for a new purchase, reports success. "fail" deletes
		 * the record and reports failure. Any other answer, or no answer, keeps the record for the
		 * resend loop.
		 */
		private void Result(String result){

			JSONObject data = null;
			// Defaults to "0", so if the wrapper cannot be parsed no user callback fires.
			String googleCallback_flag = "0";
			String googleOrderId = null;
			String zenmelinOrderId = null;

			Logs.i(TAG, " Result json =  " + result);

			try {
				JSONObject resultJson =new JSONObject(result);
				googleCallback_flag = resultJson.getString("flag");
				googleOrderId = resultJson.getString("ssid");
				zenmelinOrderId = resultJson.getString("zenmelin_ssid");
				data=resultJson.getJSONObject("res");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			SendDebugLogs("googleplay Result orderId =" + (zenmelinOrderId == null ? "NULL" : zenmelinOrderId)
					+ ", google_orderId" + (googleOrderId == null ? "NULL" : googleOrderId)
					+ ", data =" + (data != null ? data.toString() : "NULL"));

			mRunnable_paydata.start();

			Logs.i(TAG, "Result  data = " + data);

			// A missing reply keeps the record so it is sent again. Only a new purchase reports
			// failure.
			if(data ==null){
				if(googleCallback_flag.equals("1")) {
					paymentFailCallback(102);
				}
				return;
			}

			String suc =null;

			try {
				suc=data.getString("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if(suc !=null &&suc.equals("OK")){

			// Clears the last-sent record field; the stored copy is removed below.
			SaveResult = null;

			// "1" is GOOGLE_CALLBACK_FLAG_PAY as text. Only new purchases record the Play order ID
			// and notify the caller.
			if (googleCallback_flag.equals("1")) {
				LTBaseDataCollector.getInstance().getChargeInfo().setOtherOrderid(googleOrderId);
				PaymentSuccessCallback();
			}


			// Saved records are deleted by Play order ID, matching other_ssid in the record.
			LTBase_GooglePay_SaveResult.delete( LTBaseDataCollector.getInstance().getmActivity(), googleOrderId);


			}else if(suc !=null && suc.equals("fail")){
				// A definite "fail" also deletes the record, so the purchase is not sent again.
				if(googleCallback_flag.equals("1")) {
					paymentFailCallback(102);
				}

				LTBase_GooglePay_SaveResult.delete( LTBaseDataCollector.getInstance().getmActivity(), googleOrderId);

			}else {
				// Unknown answers keep the record, so the loop restarted above sends it again on
				// its next pass.
				if(googleCallback_flag.equals("1")) {
					paymentFailCallback(102);
				}
			}

		}

		/**
		 * Runs GetData off the UI thread and passes its JSON to Result on the UI thread. The
		 * params order is URL, body, flag, Play order ID and order ID.
		 */
		private class ExecuteTask extends AsyncTask<String, Void, String> {

			@Override
			protected String doInBackground(String... params) {

				String postData = params[1];
				String payload = params[2];
				String orderId = params[3];
				String developerPayloadid = params[4];

				return GetData(params[0],postData,payload,orderId,developerPayloadid);
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPostExecute(String result) {
				// A cancelled task drops its result, so neither callbacks nor record deletion
				// happen.
				if (isCancelled()) {
					return;
				}
				Result(result);
			}

		}

	}
