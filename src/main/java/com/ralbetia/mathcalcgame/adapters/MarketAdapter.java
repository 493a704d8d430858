/*
 * Binds store item view models to cells and feeds purchase results back into them. A buy tap hands
 * the item's normalized id to the BillingManager built in the constructor. onPurchasesUpdated
 * passes the purchased skus to processPurchases. showPurchaseStatuses then reads the stored status
 * for every item id and copies it onto the view models, whose bound cells redraw.
 */
package com.ralbetia.mathcalcgame.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ralbetia.mathcalcgame.R;
import com.ralbetia.mathcalcgame.advertising.BillingManager;
import com.ralbetia.mathcalcgame.databinding.MarketItemBinding;
import com.ralbetia.mathcalcgame.view_models.MarketItemViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

/**
 * Items of the store. The adapter owns the BillingManager: an item's buy button launches the
 * purchase of its sku, and finished purchases are recorded and shown on the items.
 */
public final class MarketAdapter extends RecyclerView.Adapter<MarketAdapter.MarketViewHolder>
        implements PurchasesUpdatedListener {

    // BillingClient.BillingResponseCode.OK
    private static final int RESPONSE_OK = 0;

    private final Activity activity;
    private final BillingManager billingManager;
    private ObservableArrayList<MarketItemViewModel> marketItems = new ObservableArrayList<>();

    public MarketAdapter(Activity activity) {
        this.activity = activity;
        // This adapter is handed to the manager as its PurchasesUpdatedListener, the interface
        // that onPurchasesUpdated implements.
        this.billingManager = new BillingManager(activity, this);
    }

    public BillingManager getBillingManager() {
        return billingManager;
    }

    /**
     * Replaces every item.
     */
    public void setMarketItems(ObservableArrayList<MarketItemViewModel> marketItems) {
        this.marketItems = marketItems;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MarketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MarketItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.market_view_item, parent, false);
        return new MarketViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull MarketViewHolder holder, int position) {
        final MarketItemViewModel item = marketItems.get(position);
        holder.binding.setMarketItemViewModel(item);
        holder.binding.purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures the item at bind time and is replaced on each bind, so a
                // recycled cell buys the item it currently shows. The id goes through normalizeSku
                // before the launch.
                billingManager.launchPurchase(billingManager.normalizeSku(item.getId()));
            }
        });
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return marketItems.size();
    }

    /**
     * Result of a purchase flow. Only a successful one changes anything: its purchases are
     * recorded (acknowledged when needed) and the items show the stored state.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() != RESPONSE_OK || purchases == null) {
            return;
        }

        List<String> skus = new ArrayList<>();
        for (Purchase purchase : purchases) {
            skus.add(purchase.getSku());
        }

        // The callback ignores its arguments and only redraws the statuses, posted through
        // runOnUiThread so the view models change on the main thread. It is a Kotlin function
        // type, so the Java lambda must return Unit.INSTANCE.
        billingManager.processPurchases(purchases, skus, true, (acknowledged, sku) -> {
            activity.runOnUiThread(this::showPurchaseStatuses);
            return Unit.INSTANCE;
        });
        // This runs once right after processPurchases returns, and again from each callback, so
        // the items show whatever is stored at each point.
        showPurchaseStatuses();
    }

    private void showPurchaseStatuses() {
        List<String> ids = new ArrayList<>();
        for (MarketItemViewModel item : marketItems) {
            ids.add(item.getId());
        }

        HashMap<String, Boolean> statuses = billingManager.getPurchaseStatuses(ids, false);
        for (MarketItemViewModel item : marketItems) {
            // An id missing from the map gives null, and that item keeps its purchased flag. For
            // example, with statuses {a: true}, an item with id b is left as it was.
            Boolean purchased = statuses.get(item.getId());
            if (purchased != null) {
                item.setPurchased(purchased);
            }
        }
    }

    static final class MarketViewHolder extends RecyclerView.ViewHolder {
        final MarketItemBinding binding;

        MarketViewHolder(MarketItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
