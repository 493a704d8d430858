// Stand-in for com.android.billingclient.api.SkuDetails of Play Billing (not served).
package com.android.billingclient.api;

/** A product of the store: its sku id and its price as display text, such as "$0.99". */
public final class SkuDetails {

    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
