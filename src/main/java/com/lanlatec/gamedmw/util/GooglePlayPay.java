/*
 * Wraps a Google Play billing client for one activity. The constructor connects the client and
 * records the setup result; the listener hears of a ready client only when setup returns OK.
 * preparePay starts a purchase, and its outcome arrives later in onPurchasesUpdated, which reports
 * each purchase, success or failure to the listener. consumeAsync and queryPurchases handle
 * purchases after they are made, and destroy ends the connection.
 */
package com.lanlatec.gamedmw.util;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.lanlatec.gamejar.bean.GooglePayInfo20pk;
import com.lanlatec.gamejar.infterf.OnGooglePlayPayListener;

import java.util.List;

/**
 * Google Play pay: connects the billing client, launches purchases and hands each purchase to the
 * listener.
 */
public class GooglePlayPay implements PurchasesUpdatedListener {

    private final Activity activity;
    private final OnGooglePlayPayListener listener;
    private BillingClient billingClient;
    /**
     * Holds SERVICE_DISCONNECTED until setup answers, and again after a disconnect, so callers can
     * check it before paying.
     */
    private int billingClientResponseCode = BillingClient.BillingResponse.SERVICE_DISCONNECTED;

    public GooglePlayPay(Activity activity, OnGooglePlayPayListener listener) {
        this.activity = activity;
        this.listener = listener;
        // This object is the purchases listener, so every purchase result comes to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                LogUtil.i("onBillingSetupFinished==" + responseCode);
                billingClientResponseCode = responseCode;
                // Other setup codes are only stored; the listener hears nothing of them.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    GooglePlayPay.this.listener.onBillingClientSetupFinished();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingClientResponseCode = BillingClient.BillingResponse.SERVICE_DISCONNECTED;
            }
        });
    }

    public int getBillingClientResponseCode() {
        return billingClientResponseCode;
    }

    public void preparePay(GooglePayInfo20pk googlePayInfo20pk) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(googlePayInfo20pk.getProductId())
                .setType(googlePayInfo20pk.getSkuType())
                .build();
        // OK only means the purchase screen opened; the purchase itself is reported in
        // onPurchasesUpdated.
        int responseCode = billingClient.launchBillingFlow(activity, params);
        if (responseCode != BillingClient.BillingResponse.OK) {
            listener.onPayFail("谷歌支付失敗: " + responseCode);
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // On OK each purchase is handed over first, then its order id is reported as paid, once
        // per purchase.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                listener.onPurchasesUpdated(purchase);
                listener.onPaySuccess(purchase.getOrderId());
            }
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            listener.onPayFail("谷歌支付已取消");
        } else {
            listener.onPayFail("谷歌支付失敗: " + responseCode);
        }
    }

    public void consumeAsync(String purchaseToken) {
        // The consume result comes back asynchronously with the token and code, which go to the
        // listener as they are.
        billingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String token) {
                listener.onConsumeFinished(token, responseCode);
            }
        });
    }

    /** Hands each purchase the user owns to the listener. */
    public void queryPurchases() {
        // Asks only for in-app products; subscriptions are not queried.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // A failed query or an empty result tells the listener nothing.
        if (result.getResponseCode() == BillingClient.BillingResponse.OK && result.getPurchasesList() != null) {
            for (Purchase purchase : result.getPurchasesList()) {
                listener.onPurchasesUpdated(purchase);
            }
        }
    }

    public void destroy() {
        // Ends the connection only when the client is ready; otherwise nothing is ended.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }
}
