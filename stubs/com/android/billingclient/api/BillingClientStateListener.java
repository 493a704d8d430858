// Stand-in for com.android.billingclient.api.BillingClientStateListener of Play Billing (not served).
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
