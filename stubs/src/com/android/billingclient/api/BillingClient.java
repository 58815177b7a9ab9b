/*
 * Billing stand-in: Google Play billing is not served here and no store runs. It answers unpaid:
 * a launched purchase flow ends cancelled and nothing is owned, unless a test's own call to
 * givePurchaseForTest hands the next flow a purchase, which is then owned until it is consumed,
 * or giveOwnedPurchaseForTest gives the user an owned one.
 * Listeners are called on the main thread after the call, as the store's would be.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static String nextPurchaseSku;
    private static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Only a test calls this: the next purchase flow of this product is paid. */
    public static synchronized void givePurchaseForTest(String sku) {
        nextPurchaseSku = sku;
    }

    /** Only a test calls this: the user owns a purchase of this product, paid earlier. */
    public static synchronized void giveOwnedPurchaseForTest(String sku) {
        owned.add(new Purchase(sku));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public int launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        final Purchase purchase;
        synchronized (BillingClient.class) {
            purchase = params.sku != null && params.sku.equals(nextPurchaseSku) ? new Purchase(params.sku) : null;
            nextPurchaseSku = null;
            if (purchase != null) {
                owned.add(purchase);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                } else {
                    listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
                }
            }
        });
        return BillingResponse.OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        boolean removed = false;
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    removed = owned.remove(purchase);
                    break;
                }
            }
        }
        final int responseCode = removed ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(responseCode, purchaseToken);
            }
        });
    }

    /**
     * skuType is ignored: owned purchases of every type come back, where the real client lists
     * only that type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(owned));
        }
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with no listener set; the real Builder throws IllegalArgumentException then.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
