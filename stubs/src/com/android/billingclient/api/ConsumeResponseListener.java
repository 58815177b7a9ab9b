/* Billing stand-in (Google Play billing is not served here): told when a purchase is consumed. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(int responseCode, String purchaseToken);
}
