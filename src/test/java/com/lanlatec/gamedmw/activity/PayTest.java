/*
 * Tests the web pay page and the Google Play billing buttons of the demo app. The pay page is
 * checked for the query string it loads, the session cookie it sets, and its two ways to close.
 * Billing runs against a test BillingClient that can be given purchases in advance, and a second
 * client then checks what the store still holds.
 */
package com.lanlatec.gamedmw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.lanlatec.gamedmw.MainActivity;
import com.lanlatec.gamedmw.bean.ObjectManger;
import com.lanlatec.gamedmw.util.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import stub.host.Host;

public class PayTest extends Host {

    /**
     * Depth-first search for the first view of the given type, the root included; it returns null
     * when nothing matches, as for a leaf of another type.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The loop condition also serves as the ViewGroup check, so a plain View ends the loop
        // before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void afterLoginThePayPageCarriesTheOrderUserAndCookie() throws Exception {
        launch(MainActivity.class);
        click("btn_20pk_login");
        // Visitor login needs no account and yields a uid for the pay URL.
        click("txt_visitor_login");
        await(() -> current() instanceof MainActivity);
        String uid = ObjectManger.getInstance().getUserInfoBean().getUid();
        click("btn_pay");
        assertTrue(current() instanceof PayWebActivity);

        WebView web = find(current().getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must carry the uid and a fixed test role and server, with the names URL-encoded
        // as UTF-8; the URL itself is the failure message.
        assertTrue(url, url.contains("&uid=" + uid + "&role_id=827363633&role_name=" + URLEncoder.encode("测试玩家", "UTF-8")
                + "&server_id=11&server_name=" + URLEncoder.encode("测试1服", "UTF-8")));
        // A session cookie is stored and also set in CookieManager for the page's URL.
        assertTrue(SpUtil.getCookie(app).startsWith("SDKSESSION="));
        assertEquals(SpUtil.getCookie(app), CookieManager.getInstance().getCookie(url));

        // Calling finish on the page's pay script object closes the page.
        callScript(web, "pay", "finish");
        assertTrue(current() instanceof MainActivity);

        click("btn_pay");
        // Goes up two parents from the WebView and takes the first child as the toolbar, whose
        // third child closes the page; this path must change if the page layout does.
        ViewGroup toolbar = (ViewGroup) ((ViewGroup) find(current().getWindow().getDecorView(), WebView.class).getParent().getParent()).getChildAt(0);
        toolbar.getChildAt(2).performClick();
        settle();
        assertTrue(current() instanceof MainActivity);
    }

    @Test
    public void notLoggedInThePayPageClosesAtOnce() {
        // Without a logged-in user, the pay page finishes at once.
        launch(MainActivity.class);
        click("btn_pay");
        assertTrue(current() instanceof MainActivity);
    }

    @Test
    public void googlePayIsCancelledUnlessTheStoreGivesAPurchaseWhichIsConsumed() {
        launch(MainActivity.class);
        // With no purchase given, the store answers as cancelled.
        click("btn_google_pay");
        assertEquals("谷歌支付已取消", ShadowToast.getTextOfLatestToast());

        // The next purchase flow returns this test product and must end with a success toast.
        BillingClient.givePurchaseForTest("android.test.purchased");
        click("btn_google_pay");
        assertEquals("谷歌支付成功啦", ShadowToast.getTextOfLatestToast());
        // A separate client lists the owned in-app purchases afterwards; the bought product must
        // be absent, which shows it was consumed.
        BillingClient store = BillingClient.newBuilder(app).build();
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // settle lets the connection callback run before the query.
        settle();
        for (Purchase owned : store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()) {
            assertNotEquals("android.test.purchased", owned.getSku());
        }
    }

    @Test
    public void ownedPurchasesAreHandedOnOnResume() {
        launch(MainActivity.class);
        // An owned purchase is given first; leaving login with back resumes MainActivity, which
        // must hand the purchase on and log exactly one message.
        BillingClient.giveOwnedPurchaseForTest("PremiumDelegate");
        // Cleared so that only messages logged after this point are compared.
        ShadowLog.clear();
        click("btn_20pk_login");
        back();
        assertEquals("[You are Premium! Congratulations!!!]", messages());
    }

    /**
     * Joins every message under the ccc tag into a bracketed, comma-separated list, such as [a,
     * b]; a length above one means an item already follows the opening bracket.
     */
    private static String messages() {
        StringBuilder sb = new StringBuilder("[");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ccc")) {
            sb.append(sb.length() > 1 ? ", " : "").append(item.msg);
        }
        return sb.append(']').toString();
    }
}
