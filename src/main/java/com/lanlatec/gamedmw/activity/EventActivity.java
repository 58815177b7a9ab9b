/*
 * Shows the operations/event page in a WebView and signs the request with the current user's
 * session. The account name, login token and the app id, version and channel are put into JSON,
 * which is DES-encrypted and then AES-encrypted. The result is sent as the "signature" header when
 * the event URL loads. A spinner is shown while each page loads. Page script can close the screen
 * through `myjs.finish()`, and Back walks the web history before it closes the activity.
 */
package com.lanlatec.gamedmw.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlatec.gamedmw.R;
import com.lanlatec.gamedmw.bean.ObjectManger;
import com.lanlatec.gamedmw.bean.PBUserInfo;
import com.lanlatec.gamedmw.encrypt.AES;
import com.lanlatec.gamedmw.encrypt.DES;
import com.lanlatec.gamedmw.net.DmwSdkApi;
import com.lanlatec.gamedmw.util.AppInfo;
import com.lanlatec.gamedmw.util.LogUtil;
import com.lanlatec.gamedmw.util.Utils;
import com.ryg.dynamicload.DLBasePluginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 运营介绍
 * */

public class EventActivity extends DLBasePluginActivity {

    private WebView webContent;
    /**
     * Created once in `onCreate` and shared by the page callbacks and `onDestroy`.
     */
    private ProgressDialog myDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        Utils.setOrientation(that);

        webContent = (WebView) findViewById(R.id.web_content);
        if (myDialog == null) {
            myDialog = new ProgressDialog(that);
            myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            myDialog.setMessage("数据加载中，请稍后...");
            myDialog.setIndeterminate(false);
        }

        // Shows the spinner at each page start and dismisses it at each page finish, so redirects
        // and in-page links also show it.
        webContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (myDialog != null) {
                    myDialog.show();
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (myDialog != null) {
                    myDialog.dismiss();
                }

            }
        });

        //设置WebView属性,能够执行Javascript脚本
        WebSettings wSet = webContent.getSettings();
        wSet.setCacheMode(WebSettings.LOAD_DEFAULT);
        wSet.setJavaScriptEnabled(true);
        // If building or encrypting the JSON throws, including a null user from `ObjectManger`,
        // the trace is printed and the header keeps this initial value.
        String signature = "";
        PBUserInfo pbUserInfo = ObjectManger.getInstance().getPbUserInfo();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("childAccount", pbUserInfo.getChildAccountName());
            jsonObject.put("token", pbUserInfo.getLoginToken());
            jsonObject.put("appid", AppInfo.getInstance(that).getAppId());
            jsonObject.put("version", AppInfo.getInstance(that).getSdkVersion());
            jsonObject.put("gameuser", pbUserInfo.getChildAccountName());
            jsonObject.put("username", pbUserInfo.getUserName());
            jsonObject.put("pf", AppInfo.getInstance(that).getChannel());
            // Order matters: the JSON text is DES-encrypted first and that output is
            // AES-encrypted.
            signature = AES.Encrypt(DES.encryptDesNoIps(jsonObject.toString()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> httpHeader = new HashMap<>();
        httpHeader.put("signature", signature);
        // Registered before `loadUrl` so the loaded page can already call `myjs.finish()`.
        webContent.addJavascriptInterface(new myjs(), "myjs");
        webContent.loadUrl(DmwSdkApi.getEventPage(), httpHeader);
    }


    @Override
    public void onBackPressed() {
        LogUtil.i("ccc", "onBackPressed==点击了");
        if (webContent != null) {
            // Goes back a page while the WebView has history, and closes the activity only when it
            // has none.
            if (webContent.canGoBack()) {
                webContent.goBack();
            } else {
                finish();
            }

        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog before the window goes away so it is not left attached to a
        // destroyed activity.
        if (myDialog != null) {
            myDialog.dismiss();
        }
        super.onDestroy();
    }

    class myjs {

        /**
         * WebView calls JavaScript interface methods on a background thread, so `finish` is posted
         * to the UI thread.
         */
        @JavascriptInterface
        public void finish() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    that.finish();
                }
            });


        }

    }
}
