/* Billing stand-in (Google Play billing is not served here): told when the connection is set up. */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
