/*
 * Handles the store's answer to acknowledging one purchase. On OK (code 0) it stores true for the
 * purchase's SKU, reports success to the callback and can show a confirmation. Otherwise it
 * reports failure and leaves the stored flag as it was before the check.
 */
package com.ralbetia.mathcalcgame.advertising;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class PurchaseAckListener implements AcknowledgePurchaseResponseListener {

    private final Context context;
    private final Purchase purchase;
    /**
     * May be null. Both outcomes pass the SKU, so one callback can serve several purchases.
     */
    private final Function2<? super Boolean, ? super String, Unit> callback;
    /**
     * Carries the refresh flag given to checkPurchases.
     */
    private final boolean showToast;

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = preference.edit();
        if (billingResult != null && billingResult.getResponseCode() == 0)
        {
            editor.putBoolean(this.purchase.getSku(), true).apply();
            if (this.callback != null) {
                this.callback.invoke(true, this.purchase.getSku());
            }
            if (this.showToast) {
                Toast.makeText(context, "Purchase approved!", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (this.callback != null) {
            this.callback.invoke(false, this.purchase.getSku());
        }
        if (this.showToast) {
            Toast.makeText(context, "Purchase purchased, but not yet confirmed! Try restarting the program.", Toast.LENGTH_SHORT).show();
        }

    }

    PurchaseAckListener(Context context, Purchase purchase, Function2 callback, boolean showToast) {
        this.context = context;
        this.purchase = purchase;
        this.callback = callback;
        this.showToast = showToast;
    }
}
