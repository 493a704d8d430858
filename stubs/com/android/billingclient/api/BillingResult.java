// Stand-in for com.android.billingclient.api.BillingResult of Play Billing (not served).
package com.android.billingclient.api;

/** A response code: 0 OK, 1 USER_CANCELED, 8 ITEM_NOT_OWNED (the ones this stand-in gives). */
public final class BillingResult {

    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_NOT_OWNED = 8;

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
