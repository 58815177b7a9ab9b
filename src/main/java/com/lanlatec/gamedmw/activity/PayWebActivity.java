/*
 * Shows a payment web page inside a WebView, with a view tree built in code instead of from a
 * layout file. onCreate first requires a user from ObjectManger, then builds a toolbar and a
 * content frame and configures the WebView. It then calls setUrl to build the payment address from
 * the intent extra "PayOrderInfo20pk", stores the saved cookie for that address with addCookie,
 * and loads it. setUrl must run before addCookie and loadUrl, because both read the url field it
 * fills. The page can close the screen through the "pay" JavaScript object, whose finish call is
 * posted to mHandler.
 */
package com.lanlatec.gamedmw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlatec.gamedmw.R;
import com.lanlatec.gamedmw.bean.ObjectManger;
import com.lanlatec.gamedmw.bean.PayOrderInfoBean;
import com.lanlatec.gamedmw.bean.UserInfoBean;
import com.lanlatec.gamedmw.util.AppInfo;
import com.lanlatec.gamedmw.util.DensityUtil;
import com.lanlatec.gamedmw.util.LogUtil;
import com.lanlatec.gamedmw.util.PBAssetTool;
import com.lanlatec.gamedmw.util.SpUtil;
import com.lanlatec.gamedmw.util.Utils;
import com.lanlatec.gamejar.HostObjectManager;
import com.lanlatec.gamejar.bean.SelfPayOrderInfo20pk;
import com.ryg.dynamicload.DLBasePluginNoResActivity;

public class PayWebActivity extends DLBasePluginNoResActivity implements View.OnClickListener {

    /**
     * Activity taken from ObjectManger and handed to PBAssetTool to load the toolbar icons, so it
     * is assigned before getMyToolbar runs.
     */
    private Activity assetActivity;
    /**
     * Set only by setUrl; it is null until then and is read by addCookie, loadUrl and the cookie
     * check at the end of onCreate.
     */
    private String url;

    private ProgressBar progressbar;
    private WebView webView;
    /**
     * Handler tied to the looper of the thread that creates the activity; pay.finish posts to it
     * so that the activity finishes on that thread.
     */
    public Handler mHandler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.setOrientation(that);
        final UserInfoBean userInfoBean = ObjectManger.getInstance().getUserInfoBean();
        // Without a user, setUrl could not read a uid, so the screen closes before any view is
        // built.
        if (null == userInfoBean) {
            finish();
            return;
        }

        assetActivity = ObjectManger.getInstance().getActivity();
        LinearLayout.LayoutParams llBaseLP;
        // 整个布局
        LinearLayout llPack = new LinearLayout(that);
        llPack.setOrientation(LinearLayout.VERTICAL);
        llPack.setGravity(Gravity.CENTER);

        LinearLayout llBase = new LinearLayout(that);
        llBase.setOrientation(LinearLayout.VERTICAL);
        llBase.setGravity(Gravity.CENTER);

        // When the host is not in landscape, the inner layout is rotated 90 degrees and sized with
        // height and width swapped, so the page is shown sideways. For example, a 1080 x 2340
        // pixel portrait display gives params of 2340 wide and 1080 high, which fit the screen
        // after rotation.
        if (!HostObjectManager.getInstance().isLandscape()) {
            llBase.setRotation(90);

            DisplayMetrics displayMetrics = that.getResources().getDisplayMetrics();
            LogUtil.i("heightPixels==" + displayMetrics.heightPixels + "--widthPixels==" + displayMetrics.widthPixels);

            llBaseLP = new LinearLayout.LayoutParams(
                    displayMetrics.heightPixels,
                    displayMetrics.widthPixels);

        } else { // 横屏
            llBaseLP = new LinearLayout.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
        llBaseLP.gravity = Gravity.CENTER;

        llBase.setLayoutParams(llBaseLP);


        FrameLayout myToolbar = getMyToolbar();
        FrameLayout flContent = new FrameLayout(that);
        flContent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webView = new WebView(that);
        // The WebView goes into the FrameLayout before the progress bar, so the bar is drawn on
        // top of the page.
        flContent.addView(webView);


        // 添加进度条
        progressbar = new ProgressBar(that, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setMax(100);
        // A starting value of 40 shows until the first onProgressChanged call replaces it.
        progressbar.setProgress(40);

        flContent.addView(progressbar);

        llBase.addView(myToolbar);
        llBase.addView(flContent);

        // These params are non-null only because addView has already given the bar default
        // FrameLayout params; the change makes it a full-width strip 3 dp high.
        ViewGroup.LayoutParams pbLayoutParams = progressbar.getLayoutParams();
        pbLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        pbLayoutParams.height = DensityUtil.dip2px(this, 3);

        llPack.addView(llBase);
        // 加载&设置布局
        setContentView(llPack);

        WebSettings ws = webView.getSettings();
        //设置支持javascript脚本
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        // The app cache is capped at 8 MB (1024 * 1024 * 8 bytes) and kept in the application's
        // cache directory.
        ws.setAppCacheMaxSize(1024 * 1024 * 8);
        ws.setAllowFileAccess(true);
        ws.setAppCacheEnabled(true);
        String appCachePath = that.getApplication().
                getCacheDir().getAbsolutePath();
        ws.setAppCachePath(appCachePath);
        ws.setDatabaseEnabled(true);
        // Exposes a pay instance to page scripts under the name "pay", so the page can call
        // pay.finish().
        webView.addJavascriptInterface(new pay(), "pay");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String sol) {
                LogUtil.i("sol==" + sol);
                try {
                    if (!sol.startsWith("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sol));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                // 如果是http，https开头的话，则在web页面加载
                webView.loadUrl(sol);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops loading of any page whose certificate check fails,
                // so the user sees no content from it.
                handler.cancel(); // 证书错误时中止连接
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                Log.i("ccc", "onProgressChanged==" + progress);
                // At 100 the bar is hidden. Any lower value shows it again if it was hidden and
                // sets the value, so the bar comes back for each later navigation.
                if (progress == 100) {
                    progressbar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (View.GONE == progressbar.getVisibility()) {
                        progressbar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    progressbar.setProgress(progress);//设置进度值
                }
            }
        });
        // setUrl must come first: addCookie and loadUrl below both use the url it builds.
        setUrl(userInfoBean);
        String cookie = SpUtil.getCookie(that);
        LogUtil.i("cookie length==" + (cookie == null ? 0 : cookie.length()));
        addCookie(cookie);
        webView.loadUrl(url);
        // Reads the cookie back for the same address only to log its length, as a check that
        // addCookie took effect.
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie2 = cookieManager.getCookie(url);
        LogUtil.i("cookie2 length==" + (cookie2 == null ? 0 : cookie2.length()));
    }


    private void setUrl(UserInfoBean userInfoBean) {
        // The caller must put a SelfPayOrderInfo20pk under "PayOrderInfo20pk"; every order field
        // below is read from it.
        SelfPayOrderInfo20pk payOrderInfo20pk = (SelfPayOrderInfo20pk) getIntent()
                .getSerializableExtra("PayOrderInfo20pk");
        PayOrderInfoBean payOrderInfoBean = new PayOrderInfoBean();
        payOrderInfoBean.setAppId(AppInfo.getInstance(that).getAppId());
        payOrderInfoBean.setUid(userInfoBean.getUid());
        payOrderInfoBean.setRoleName(payOrderInfo20pk.getRoleName());
        payOrderInfoBean.setServerName(payOrderInfo20pk.getServerName());
        payOrderInfoBean.setRoleId(payOrderInfo20pk.getRoleId());
        payOrderInfoBean.setServerId(payOrderInfo20pk.getServerId());
        payOrderInfoBean.setAppKey(payOrderInfo20pk.getAppKey());
        payOrderInfoBean.setGameOrderId(payOrderInfo20pk.getGameOrderId());

        // Money and time are copied too, so getParameters can put them in the query string.
        payOrderInfoBean.setMoney(payOrderInfo20pk.getMoney());
        payOrderInfoBean.setTime(payOrderInfo20pk.getTime());

        LogUtil.i("payOrderInfoBean getParameters==" + payOrderInfoBean.getParameters());

        // The query string from getParameters is appended after "?" to the fixed payment path.
        url = "https://www.pay-portal.example/ApiPay/indexnew?" + payOrderInfoBean.getParameters();
    }


    private void setUrlOld(UserInfoBean userInfoBean) {
        SelfPayOrderInfo20pk payOrderInfo20pk = (SelfPayOrderInfo20pk) getIntent()
                .getSerializableExtra("PayOrderInfo20pk");
        PayOrderInfoBean payOrderInfoBean = new PayOrderInfoBean();
        payOrderInfoBean.setAppId(AppInfo.getInstance(that).getAppId());
        payOrderInfoBean.setUid(userInfoBean.getUid());
        payOrderInfoBean.setRoleName(payOrderInfo20pk.getRoleName());
        payOrderInfoBean.setServerName(payOrderInfo20pk.getServerName());
        payOrderInfoBean.setRoleId(payOrderInfo20pk.getRoleId());
        payOrderInfoBean.setServerId(payOrderInfo20pk.getServerId());
        payOrderInfoBean.setAppKey(payOrderInfo20pk.getAppKey());
        payOrderInfoBean.setGameOrderId(payOrderInfo20pk.getGameOrderId());

        LogUtil.i("payOrderInfoBean toString==" + payOrderInfoBean.toString());

        url = "https://www.pay-portal.example/ApiPay?" + payOrderInfoBean.toString();
    }

    /**
     * Turns on cookie acceptance and sets the stored cookie string for url. It then writes the
     * cookie store out: CookieSyncManager.sync before Lollipop, CookieManager.flush from Lollipop
     * on.
     */
    private void addCookie(String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);//指定要修改cookie的url
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    /**
     * Builds a 50 dp bar with a back area on the left, a centred title and a close area on the
     * right. Back steps through WebView history and finishes the activity only when there is
     * nothing to go back to; close always finishes.
     */
    private FrameLayout getMyToolbar() {

        // 工具条
        final FrameLayout flToolbar = new FrameLayout(that);
        flToolbar.setBackgroundColor(Color.parseColor("#183041"));
        flToolbar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(that, 50)));

        // 返回图片按钮
        FrameLayout flBack = new FrameLayout(that);
        flBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }

            }
        });
        flBack.setLayoutParams(new FrameLayout.LayoutParams(DensityUtil.dp2px(that, 58.7f), ViewGroup.LayoutParams.MATCH_PARENT));


        ImageView imgBack = new ImageView(that);
        FrameLayout.LayoutParams imgBackp = new FrameLayout.LayoutParams(DensityUtil.dp2px(that, 22.7f), DensityUtil.dp2px(that, 21.7f));
        imgBackp.gravity = Gravity.CENTER;
        imgBack.setLayoutParams(imgBackp);
        // Icons come from PBAssetTool using assetActivity rather than from resources.
        imgBack.setImageDrawable(PBAssetTool.getInstance(assetActivity).getDrawable("ic_20pk_back.png"));

        flBack.addView(imgBack);
        flToolbar.addView(flBack);

        TextView textView = new TextView(that);
        FrameLayout.LayoutParams txtTitleP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtTitleP.gravity = Gravity.CENTER;
        textView.setLayoutParams(txtTitleP);
        textView.setText("儲值中心");
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setTextSize(15.3f);

        flToolbar.addView(textView);


        FrameLayout.LayoutParams flCloseP = new FrameLayout.LayoutParams(DensityUtil.dp2px(that, 50), ViewGroup.LayoutParams.MATCH_PARENT);
        // RIGHT gravity pins the 50 dp close area to the right edge of the bar.
        flCloseP.gravity = Gravity.RIGHT;
        FrameLayout flClose = new FrameLayout(that);
        flClose.setLayoutParams(flCloseP);


        ImageView imgClose = new ImageView(that);
        FrameLayout.LayoutParams imgCloseP = new FrameLayout.LayoutParams(DensityUtil.dp2px(that, 18.3f), DensityUtil.dp2px(that, 18.3f));
        imgCloseP.gravity = Gravity.CENTER;
        imgClose.setLayoutParams(imgCloseP);
        imgClose.setImageDrawable(PBAssetTool.getInstance(assetActivity).getDrawable("ic_20pk_close_white.png"));
        flClose.addView(imgClose);
        flClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        flToolbar.addView(flClose);


        return flToolbar;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.fl_close:
                finish();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // The system back key first steps back through the page history, and leaves the activity
        // only when no history remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * 供网页JS调用，关闭支付页面
     */
    @SuppressLint("AddJavascriptInterface")
    class pay {
        @JavascriptInterface
        public void finish() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // that.finish() is needed here, because a bare finish() would resolve to this
                    // inner method.
                    that.finish();
                }
            });
        }
    }
}
