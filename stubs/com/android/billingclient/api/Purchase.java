// Stand-in for com.android.billingclient.api.Purchase of Play Billing (not served).
package com.android.billingclient.api;

import java.util.List;

/**
 * An owned product. Only test code makes one (the constructor is package-private) and puts it in
 * BillingClient.ownedPurchases; the app never does.
 */
public final class Purchase {

    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;
    boolean acknowledged;

    Purchase(String sku, String purchaseToken, int purchaseState, boolean acknowledged) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    /** The answer of BillingClient.queryPurchases. */
    public static final class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
