/*
 * Wraps the Play Billing client for one-off in-app products and mirrors whether each product is
 * owned into default shared preferences, as a boolean keyed by its SKU. A single BillingClient is
 * created lazily by initBillingClient and then reused. Every public operation opens a fresh
 * connection, waits for setup to report OK (code 0), and then queries or launches a flow. Purchase
 * checks run checkPurchases → queryPurchases → processPurchases, which writes true or false per
 * SKU and hands unacknowledged purchases to PurchaseAckListener. The read methods return stored
 * values at once, so any refresh they start only affects later reads.
 */
package com.ralbetia.mathcalcgame.advertising;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BillingManager {

    /**
     * Serves as the billing client's context, the preferences context and the activity that hosts
     * the purchase screen.
     */
    private final Activity activity;
    /**
     * Receives the results of purchase flows. It is attached when the client is built, so the
     * listener in place at the first call is the one that stays.
     */
    private final PurchasesUpdatedListener purchaseListener;
    /**
     * Null until a public operation calls initBillingClient; from then on the same instance is
     * reused.
     */
    private BillingClient billingClient;

    public BillingManager(
        Activity activity,
        PurchasesUpdatedListener purchaseListener) {
        this.activity = activity;
        this.purchaseListener = purchaseListener;

    }

    /**
     * Default-argument constructor: when bit 2 of i is set the listener is replaced with null, so
     * the client is built without a purchase listener.
     */
    public BillingManager(Activity activity, PurchasesUpdatedListener purchaseListener, int i, DefaultConstructorMarker marker) {
        this(activity, (i & 2) != 0 ? null : purchaseListener);
    }

    /**
     * Static accessor used by the listener classes below; it reads the field at the moment of the
     * call rather than capturing it.
     */
    public static final /* synthetic */ BillingClient getBillingClient(BillingManager $this) {
        return $this.billingClient;
    }

    public static final /* synthetic */ Activity getActivity(BillingManager $this) {
        return $this.activity;
    }

    /**
     * Builds the client only once. Pending purchases are enabled so that purchases in the PENDING
     * state are reported and reach processPurchases.
     */
    private final void initBillingClient() {
        if (billingClient == null) {
            BillingClient.Builder builder = BillingClient.newBuilder(activity);
            builder.enablePendingPurchases();
            builder.setListener(this.purchaseListener);
            billingClient = builder.build();
        }
    }

    /**
     * The SKU string itself is the preference key, matching isPurchased and getPurchaseStatuses;
     * apply writes asynchronously.
     */
    private final void setPurchased(String sku, boolean purchased) {

        PreferenceManager.getDefaultSharedPreferences(this.activity).edit()
            .putBoolean(sku, purchased)
            .apply();
    }

    /**
     * Starts a purchase for one SKU in three asynchronous steps: connect, fetch that SKU's
     * details, then open the billing screen. Nothing is reported back when setup fails or the SKU
     * is unknown; the outcome of the flow arrives only through purchaseListener.
     */
    public final void launchPurchase(final String skuId) {

        initBillingClient();
        final BillingClient client = billingClient;
        if (client == null) {
            return;
        }
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any result other than OK, including a null result, stops here without notice.
                if (billingResult == null || billingResult.getResponseCode() != 0) {
                    return;
                }

                List<String> skuList = new ArrayList<>();
                skuList.add(skuId);

                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                builder.setSkusList(skuList);
                // Only one-off products are queried, so a subscription SKU would come back with no
                // details.
                builder.setType("inapp");
                SkuDetailsParams params = builder.build();
                final BillingClient queryClient = BillingManager.getBillingClient(BillingManager.this);
                if (queryClient == null) {
                    return;
                }
                queryClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public final void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                        // A null or empty list means the SKU was not found, and the flow is not
                        // launched. Only the first entry is used because the query asked for a
                        // single SKU.
                        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                            builder.setSkuDetails(skuDetailsList.get(0));
                            BillingFlowParams flowParams = builder.build();
                            final BillingClient flowClient = BillingManager.getBillingClient(BillingManager.this);
                            if (flowClient == null) {
                                return;
                            }
                            flowClient.launchBillingFlow(BillingManager.getActivity(BillingManager.this), flowParams);
                        }
                    }
                });
            }
        });

    }

    /**
     * Returns the value stored before this call, or false if the SKU was never written. With
     * refresh true a background check starts and writes its result later, so it only shows on a
     * later call. Mask 6 makes that check run with refresh false (no toasts) and no callback.
     */
    public final boolean isPurchased(String skuId, boolean refresh) {

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this.activity);
        boolean result = preference.getBoolean(skuId, false);
        if (refresh) { checkPurchases$default(this, new ArrayList<>(Collections.singletonList(skuId)), false, null, 6, null); }
        return result;
    }

    /**
     * Works like isPurchased for several SKUs: each SKU gets its stored value, or false if
     * missing, and a duplicate in skus just overwrites its own entry. The refresh check covers the
     * whole list.
     */
    public final HashMap<String, Boolean> getPurchaseStatuses(List<String> skus,
                                                              boolean refresh) {
        HashMap<String, Boolean> statuses = new HashMap<>();
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this.activity);

        for (String sku : skus) {
            statuses.put(sku, preference.getBoolean(sku, false));
        }

        if (refresh) {
            checkPurchases$default(this, new ArrayList<>(skus), false, null, 6, null);
        }
        return statuses;
    }

    /**
     * Fetches details for the given one-off SKUs. The callback runs only when both setup and the
     * query return OK with a non-null list; on any failure it is never invoked, so callers must
     * not wait on it.
     */
    public final void querySkuDetails(final List<String> skuList,
                                      final Function2<? super BillingResult, ? super List<SkuDetails>, Unit> callback) {

        initBillingClient();
        final BillingClient client = billingClient;
        if (client == null) {
            return;
        }
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult == null || billingResult.getResponseCode() != 0) {
                    return;
                }

                SkuDetailsParams.Builder queryParams = SkuDetailsParams.newBuilder();
                queryParams.setSkusList(skuList);
                queryParams.setType("inapp");
                final BillingClient queryClient = BillingManager.getBillingClient(BillingManager.this);
                if (queryClient == null){
                    return;
                }
                queryClient.querySkuDetailsAsync(queryParams.build(), new SkuDetailsResponseListener() {
                    @Override
                    public final void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                        if (result.getResponseCode() == 0 && skuDetailsList != null)
                            callback.invoke(result, skuDetailsList);
                    }
                });

            }
        });
    }

    /**
     * Default-argument bridge: mask bit 2 forces refresh to false and bit 4 forces a null
     * callback, whatever was passed in.
     */
    public static /* synthetic */ void checkPurchases$default(BillingManager $receiver, List list, boolean refresh, Function2 callback, int i, Object obj) {
        if ((i & 2) != 0) {
            refresh = false;
        }
        if ((i & 4) != 0) {
            callback = null;
        }
        $receiver.checkPurchases(list, refresh, callback);
    }

    /**
     * Queries the one-off purchases the store already knows about and passes them to
     * processPurchases. refresh is forwarded as showToast, so it only controls whether messages
     * appear.
     */
    public final void checkPurchases(final List<String> checkSkus, boolean refresh,
                                     final Function2<? super Boolean, ? super String, Unit> callback) {

        initBillingClient();
        final BillingClient billingClient_ = billingClient;
        if (billingClient_ == null) {
            return;
        }
        billingClient_.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult == null || billingResult.getResponseCode() != 0) {
                    return;
                }

                BillingClient billingClient_2 = BillingManager.getBillingClient(BillingManager.this);
                // queryPurchases is called synchronously here. A null client or null result gives
                // a null list, which processPurchases treats as nothing owned.
                Purchase.PurchasesResult purchaseResult = (billingClient_2 != null) ? billingClient_2.queryPurchases("inapp") : null;
                List<Purchase> purchases = (purchaseResult != null) ? purchaseResult.getPurchasesList() : null;

                processPurchases(purchases, checkSkus, refresh, callback);
            }
        });

    }

    /**
     * Acknowledgement is asynchronous: PurchaseAckListener writes the stored flag and calls the
     * callback once the store answers. With no client nothing happens and the SKU keeps its
     * earlier stored value.
     */
    private final void acknowledgePurchase(Purchase purchase, Context context,
                                           boolean showToast,
                                           Function2<? super Boolean, ? super String, Unit> callback) {
        AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());
        final BillingClient billingClient_ = billingClient;
        if (billingClient_ != null) {
            billingClient_.acknowledgePurchase(builder.build(), new PurchaseAckListener(context, purchase, callback, showToast));
        }
    }

    /**
     * Updates the stored flag for each purchase and for each checked SKU. An acknowledged
     * PURCHASED purchase stores true, an unacknowledged one is sent for acknowledgement first, and
     * PENDING and other states store false. The callback is used only during acknowledgement.
     * Example: checkSkus [a, b] with one acknowledged purchase of a stores a as true and b as
     * false.
     */
    public final void processPurchases(List<Purchase> purchases,
                                       List<String> checkSkus,
                                       boolean showToast,
                                       Function2<? super Boolean, ? super String, Unit> callback) {

        if (purchases != null) {
            for (Purchase purchase : purchases) {
                switch (purchase.getPurchaseState()) {
                    case Purchase.PurchaseState.PURCHASED:
                        if (!purchase.isAcknowledged()) {
                            acknowledgePurchase(purchase, activity, showToast, callback); }
                        else {
                            String sku = purchase.getSku();
                            this.setPurchased(sku, true);
                        }
                        break;

                    // This case has no break, so after the optional message it falls into default
                    // and a pending purchase is stored as not purchased.
                    case Purchase.PurchaseState.PENDING:
                        if (showToast) Toast.makeText(activity, "Purchase ordered. Your status of purchase is Pending!", Toast.LENGTH_SHORT).show();

                    default:
                        String sku = purchase.getSku();
                        this.setPurchased(sku, false);
                }
            }
        }

        // Not in purchase list
        List<String> purchaseSkus = checkSkus;
        // With a null purchase list every checked SKU is reset to false. Otherwise only checked
        // SKUs missing from the list are reset, so SKUs awaiting acknowledgement are not
        // overwritten here.
        if (purchases != null) {
            List<String> orderedSkus = new ArrayList<>(purchases.size());
            for (Purchase purchase : purchases) {
                orderedSkus.add(purchase.getSku());
            }
            purchaseSkus = new ArrayList<>();
            for (String checkSku : checkSkus) {
                if (!orderedSkus.contains(checkSku)) {
                    purchaseSkus.add(checkSku);
                }
            }
        }

        for (String notPurchase : purchaseSkus) {
            this.setPurchased(notPurchase, false);
        }
    }

    /**
     * Returns the SKU unchanged.
     */
    public final String normalizeSku(String skuId) {

        return skuId;
    }
}
