/*
 * Runs the Sign in with Apple authorization flow inside a full-screen dialog that hosts a WebView.
 * appsignin stores the listener and the decoded redirect URI, builds the authorize URL and passes
 * it to show_webview. That method must call show() first, because onCreate, which the first show()
 * triggers, is where the WebView, optional toolbar and client callbacks are set up. The
 * WebViewClient shows a spinner when each page starts and stops it when the page finishes.
 * onPageFinished then decides the outcome: a URL containing event=close cancels, and a page on the
 * redirect host carrying ?param= is parsed and reported as success or failure. closeDialog and
 * LoginSuccess both dismiss the dialog, destroy the WebView and set mWebView to null.
 */
package com.solrolin.applesignin.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrolin.applesignin.lib.Listener.SolroLin_AppleSignIn_Listener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SolroLin_AppleSignIn_WebView extends Dialog {
    private Context mContext;
    /**
     * Decoded redirect URI whose host onPageFinished compares against each finished page; null
     * until appsignin runs.
     */
    private String mRedirectUri;
    protected WebView mWebView;
    protected ImageView mTabUpdatebtn;
    protected ImageView mTabBackbtn;
    protected ImageView mTabForwardbtn;
    protected ImageView mTabClosebtn;
    protected RelativeLayout mTablayout;
    /**
     * Whether the toolbar with reload, back, forward and close buttons is shown; fixed at
     * construction.
     */
    private boolean mVisibleFlag;
    /**
     * Receives AppleSignIn_Success, AppleSignIn_Fail or AppleSignIn_Cancel; each call site checks
     * it for null.
     */
    private SolroLin_AppleSignIn_Listener mSolroLin_AppleSignIn_Listener;

    public SolroLin_AppleSignIn_WebView(Context context, boolean showTopbar) {
        // Uses the framework's light, full-screen, no-title theme; the other constructor takes any
        // theme id.
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        mContext = context;
        mVisibleFlag = showTopbar;
    }

    public SolroLin_AppleSignIn_WebView(final Context context, final int theme, boolean showTopbar) {
        super(context, theme);
        mContext = context;
        mVisibleFlag = showTopbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layouts, ids, colors and strings are resolved by name at runtime through
        // SolroLin_AppleSignIn_GetResId rather than through generated R constants.
        setContentView(SolroLin_AppleSignIn_GetResId.GetId(mContext, "solrolin_applesignin_webview", "layout"));

        mWebView = findViewById(SolroLin_AppleSignIn_GetResId.GetId(mContext, "solrolin_applesignin_ui_webview", "id"));
        //设置背景透明
        mWebView.setBackgroundResource(SolroLin_AppleSignIn_GetResId.GetId(mContext, "solrolin_applesignin_service_transparent", "color"));
        // 设置背景颜色 透明
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // 设置透明
        mWebView.getBackground().setAlpha(0);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.requestFocus(View.FOCUS_DOWN);

        // resumeTimers resumes layout, parsing and JavaScript timers for all WebViews in the
        // process, not just this one.
        mWebView.resumeTimers();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A fixed 100% text zoom keeps page text from scaling with the system font-size
            // setting; the call is guarded for API 14 and later.
            mWebView.getSettings().setTextZoom(100);
        }

        mTabUpdatebtn = findViewById(SolroLin_AppleSignIn_GetResId.GetId(mContext, "solrolin_applesignin_tab_update_icon", "id"));
        mTabUpdatebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateWebView();
            }
        });

        mTabBackbtn = findViewById(SolroLin_AppleSignIn_GetResId.GetId(mContext, "solrolin_applesignin_tab_back_icon", "id"));
        mTabBackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackWebView();
            }
        });

        mTabForwardbtn = findViewById(SolroLin_AppleSignIn_GetResId.GetId(mContext, "solrolin_applesignin_tab_forward_icon", "id"));
        mTabForwardbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goForwardWebView();
            }
        });

        mTabClosebtn = findViewById(SolroLin_AppleSignIn_GetResId.GetId(mContext, "solrolin_applesignin_tab_close_icon", "id"));
        mTabClosebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        Log.i("info", "SolroLin_AppleSignIn_WebView mVisibleFlag = " + mVisibleFlag);
        mTablayout = findViewById(SolroLin_AppleSignIn_GetResId.GetId(mContext, "solrolin_applesignin_ui_webview_tablayout", "id"));
        // The toolbar is hidden first and made visible only when mVisibleFlag is true.
        mTablayout.setVisibility(View.GONE);
        if (mVisibleFlag) {
            mTablayout.setVisibility(View.VISIBLE);
        }

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // SSL验证失败时取消加载并关闭窗口
                handler.cancel();
                // After the load is cancelled, the spinner is removed and closeDialog reports
                // AppleSignIn_Cancel to the listener.
                SolroLin_AppleSignIn_Loading.stop_Loading();
                closeDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i("info", "SolroLin_AppleSignIn_WebView onReceivedError, 404 404 ");
                // Any load error replaces the content with a bundled asset page; onPageFinished
                // still runs for that file URL, for which getHost returns an empty host.
                view.loadUrl("file:///android_asset/longtubase_html/zenmelin_error.html");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("info", "SolroLin_AppleSignIn_WebView  shouldOverrideUrlLoading, host == "  + getHost(url));
                // Every navigation, whatever its scheme or host, is loaded into this same WebView;
                // returning true stops the system from handling it elsewhere.
                view.loadUrl(url);
                return true;
            }

            //页面开始加载
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i("info", "SolroLin_AppleSignIn_WebView onPageStarted, host == " + getHost(url));
                // Page callbacks can arrive after closeDialog or LoginSuccess has set mWebView to
                // null; this check keeps a new spinner from appearing over a closed dialog.
                if (mWebView == null) {
                    return;
                }
                // Each page start replaces any spinner with a new cancelable one, so redirect
                // chains show one spinner at a time rather than stacking them.
                SolroLin_AppleSignIn_Loading.show_Loading(mContext, mContext.getString(SolroLin_AppleSignIn_GetResId.GetId(mContext, "solrolin_applesignin_tip_loading", "string")), true);
                super.onPageStarted(view, url, favicon);
            }

            //页面结束时调用
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("info", "SolroLin_AppleSignIn_WebView onPageFinished, host == " + getHost(url) + " mRedirectUri:" + mRedirectUri);
                // The spinner is removed for every finished page before the outcome checks run,
                // including pages that lead to no outcome.
                SolroLin_AppleSignIn_Loading.stop_Loading();
                // A URL containing event=close counts as a user cancel, and this check runs before
                // the redirect-host check, so it wins even on the redirect host.
                if (url.indexOf("event=close") != -1) {
                    closeDialog();
                } else if(getHost(url).equals(getHost(mRedirectUri))){
                    // The literal "?param=" means param must be the first query parameter. A page
                    // on the redirect host without it ends nothing, and the dialog stays open.
                    if(url.indexOf("?param=") != -1){
                        Log.i("info", "SolroLin_AppleSignIn_WebView 数据解析 start ");
                        // For ...?param=abc the split gives ["...?", "abc"], and "abc" is passed
                        // on. If "param=" appears again later, only the text up to that second
                        // occurrence is kept.
                        String result[] = url.split("param=");
                        String LoginData = result[1];
                        Log.i("info", "SolroLin_AppleSignIn_WebView 登录成功");
                        LoginSuccess(LoginData);
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.i("info", "SolroLin_AppleSignIn_WebView onLoadResource, host == " + getHost(url));
                super.onLoadResource(view, url);
            }
        };
        mWebView.setWebViewClient(webViewClient);

        // Every override here only delegates to super, so progress and JavaScript alert, confirm
        // and prompt keep the default WebChromeClient handling.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        };
        mWebView.setWebChromeClient(webChromeClient);

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript, DOM storage and database storage are enabled, with the app cache and
        // database files kept under the webviewCache folder in the app's cache directory.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setAppCacheEnabled(true);
        String dir = mContext.getCacheDir().getAbsolutePath() + "/webviewCache";
        File file = new File(dir);
        if (file.exists() == false) {
            file.mkdirs();
        }
        mWebView.getSettings().setAppCachePath(dir);
        mWebView.getSettings().setDatabasePath(dir);
        // 1024 * 1024 * 5 = 5,242,880 bytes (5 MiB) for the application cache.
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 5);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 默认缓存模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, an HTTPS page may not load HTTP subresources; they are blocked.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * After closeDialog or LoginSuccess, mWebView is null and onCreate does not run again for this
     * dialog, so a later call shows the dialog but loads nothing.
     */
    public void show_webview(String url) {
        show();
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public void appsignin(String client_id, String redirect_uri, String state, SolroLin_AppleSignIn_Listener listener){
        mSolroLin_AppleSignIn_Listener = listener;
        mRedirectUri = Uri.decode(redirect_uri);
        // Values are inserted as given, so callers pass them already URL-encoded where needed;
        // the redirect host is matched on the decoded URI.
        // With form_post the result is posted to redirect_uri; success is recognized only in
        // onPageFinished.
        String AppleSigninUrl = "https://appleid.apple.com/auth/authorize?client_id=" + client_id + "&redirect_uri=" + redirect_uri + "&response_type=code id_token&state=" + state + "&scope=name email&response_mode=form_post";
        show_webview(AppleSigninUrl);
    }

    private String getHost(String url) {
        String host = "";
        try {
            URL uri = new URL(url);
            host = uri.getHost();
        } catch (MalformedURLException e) {
        }
        return host;
    }

    /**
     * Reached from the close button, a back-key release, an SSL error and an event=close page. It
     * dismisses the dialog, destroys the WebView, sets mWebView to null, then reports
     * AppleSignIn_Cancel.
     */
    private void closeDialog() {
        Log.i("info", "SolroLin_AppleSignIn_WebView closeDialog");
        dismiss();
        mWebView.destroy();
        mWebView = null;
        if(mSolroLin_AppleSignIn_Listener != null){
            mSolroLin_AppleSignIn_Listener.AppleSignIn_Cancel();
        }
    }

    /**
     * The WebView is torn down before parsing, so exactly one of Success or Fail follows and
     * Cancel is never reported on this path.
     */
    private void LoginSuccess(String LoginData){
        Log.i("info", "SolroLin_AppleSignIn_WebView LoginSuccess");
        dismiss();
        mWebView.destroy();
        mWebView = null;
        try {
            // URLDecoder turns '+' into a space, so a literal plus must arrive as %2B. The decoded
            // text must be a JSON object with string fields state, code and id_token; a missing
            // field or invalid JSON reports AppleSignIn_Fail.
            JSONObject dataJson = new JSONObject(URLDecoder.decode(LoginData,"UTF-8"));
            String state = dataJson.getString("state");
            String code = dataJson.getString("code");
            String id_token = dataJson.getString("id_token");
            Log.i("info", "SolroLin_AppleSignIn_WebView LoginSuccess data parsed");
            if(mSolroLin_AppleSignIn_Listener != null){
                mSolroLin_AppleSignIn_Listener.AppleSignIn_Success(state, code, id_token);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if(mSolroLin_AppleSignIn_Listener != null){
                mSolroLin_AppleSignIn_Listener.AppleSignIn_Fail();
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            if(mSolroLin_AppleSignIn_Listener != null){
                mSolroLin_AppleSignIn_Listener.AppleSignIn_Fail();
            }
        }
    }

    /**
     * Reload, back and forward act on the WebView's own history and are reached only from the
     * toolbar buttons.
     */
    protected void updateWebView() {
        mWebView.reload();
    }

    protected void goBackWebView() {
        mWebView.goBack();
    }

    protected void goForwardWebView() {
        mWebView.goForward();
    }

    /**
     * Back acts only on key release, where it closes and cancels the flow; back presses in every
     * other action state are consumed so the dialog's default cancel never runs. Search and menu
     * are consumed on both press and release. Enter is consumed only on release, so its press
     * still reaches super and the WebView.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i("info", "SolroLin_AppleSignIn_WebView  dispatchKeyEvent  event.getKeyCode() = " + event.getKeyCode());
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                closeDialog();
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                Log.i("info", "SolroLin_AppleSignIn_WebView dispatchKeyEvent  按下了");
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        } else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
