package com.android.billingclient.api;

/** Test seam of the billing stand-in: makes the store own purchases (paid); clear() after each test. */
public final class StoreSeam {

    private StoreSeam() {
    }

    /** A purchase the store reports as owned. */
    public static Purchase own(String sku, String token, int state, boolean acknowledged) {
        Purchase purchase = notOwned(sku, token, state, acknowledged);
        BillingClient.ownedPurchases.add(purchase);
        return purchase;
    }

    /** A purchase the store does not know (acknowledging it fails). */
    public static Purchase notOwned(String sku, String token, int state, boolean acknowledged) {
        return new Purchase(sku, token, state, acknowledged);
    }

    public static void clear() {
        BillingClient.ownedPurchases.clear();
    }
}
