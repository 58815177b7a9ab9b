/* Billing stand-in (Google Play billing is not served here): told of a purchase flow's outcome. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
