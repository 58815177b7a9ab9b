/*
 * Callbacks for a Google Play billing flow, covering client setup, purchase updates, the consume
 * result and the final outcome.
 */
package com.lanlatec.gamejar.infterf;

import com.android.billingclient.api.Purchase;

public interface OnGooglePlayPayListener {

    void onBillingClientSetupFinished();

    void onConsumeFinished(String token, int result);

    void onPurchasesUpdated(Purchase purchase);

    void onPaySuccess(String orderId);

    void onPayFail(String msg);
}
