/*
 * Shows one web page of the floating ball's menu and asks for the page by type (1 to 4). The
 * current role is appended as its query text. Back steps through the page's history before closing
 * the screen, and closing it sets the shared page status to 2.
 */
package com.lanlatec.gamedmw.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlatec.gamedmw.R;
import com.lanlatec.gamedmw.bean.ObjectManger;
import com.lanlatec.gamedmw.bean.RoleInfoBean;
import com.lanlatec.gamedmw.net.DmwSdkApi;
import com.lanlatec.gamedmw.util.RoleInfoUtil;
import com.lanlatec.gamedmw.util.Utils;
import com.ryg.dynamicload.DLBasePluginActivity;

/*
 * 悬浮球菜单的网页：type 1 用户, 2 客服, 3 消息, 4 礼包
 * */

public class WebActivity extends DLBasePluginActivity {

    /**
     * Set in onCreate; onBackPressed reads its history, so it must be set before any back press.
     */
    private WebView webContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        Utils.setOrientation(that);

        webContent = (WebView) findViewById(R.id.web_content);
        // A plain WebViewClient keeps links and redirects inside this WebView rather than handing
        // them to a browser app.
        webContent.setWebViewClient(new WebViewClient());
        WebSettings wSet = webContent.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setDomStorageEnabled(true);

        // With no "type" extra the first page is shown; a type outside 1 to 4 makes getWebPage
        // index past its array and throw.
        int type = getIntent().getIntExtra("type", 1);
        RoleInfoBean roleInfoBean = RoleInfoUtil.getInstance().getRoleInfoBean();
        // Concatenation calls RoleInfoBean.toString(), the URL-encoded query, e.g.
        // ".../page/user?uid=7&platform=1&...".
        webContent.loadUrl(DmwSdkApi.getWebPage(type) + "?" + roleInfoBean);
    }

    @Override
    public void onBackPressed() {
        // Goes back a page while there is history, so back leaves the screen only from the first
        // page loaded.
        if (webContent.canGoBack()) {
            webContent.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // 网页关闭，悬浮球回来
        ObjectManger.getInstance().setPwStatus(2);
        super.onDestroy();
    }
}
