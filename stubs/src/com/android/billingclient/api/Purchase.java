/* Billing stand-in (Google Play billing is not served here): one purchase of a product. */
package com.android.billingclient.api;

import java.util.List;
import java.util.UUID;

public class Purchase {

    private final String sku;
    private final String orderId = "GPA." + UUID.randomUUID();
    private final String purchaseToken = UUID.randomUUID().toString();

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class PurchasesResult {

        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
