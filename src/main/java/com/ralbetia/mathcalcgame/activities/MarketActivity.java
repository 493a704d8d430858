package com.ralbetia.mathcalcgame.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ObservableArrayList;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.ralbetia.mathcalcgame.R;
import com.ralbetia.mathcalcgame.ResourceIds;
import com.ralbetia.mathcalcgame.adapters.MarketAdapter;
import com.ralbetia.mathcalcgame.advertising.BillingManager;
import com.ralbetia.mathcalcgame.advertising.ImmersiveMode;
import com.ralbetia.mathcalcgame.custom_controls.SlideButton;
import com.ralbetia.mathcalcgame.callbacks.SoundProvider;
import com.ralbetia.mathcalcgame.utils.ButtonSounds;
import com.ralbetia.mathcalcgame.view_models.MarketItemViewModel;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class MarketActivity extends AppCompatActivity implements SoundProvider {
  private HashMap _$_findViewCache;
  
  private MarketAdapter adapter;
  
  private ButtonSounds buttonSounds;
  
  /**
   * Filled once by populateItems in onCreate; refreshPurchases reads the same list on every
   * resume.
   */
  private final ObservableArrayList<MarketItemViewModel> items = new ObservableArrayList<>();
  
  /**
   * Static accessor that the listener class inside refreshPurchases uses to reach the list.
   */
  public static final ObservableArrayList getItems(MarketActivity paramMarketActivity) {
    return paramMarketActivity.items;
  }
  
  /**
   * Builds two items whose ids are sku ids from string resources. These ids must equal the skus
   * the billing manager reports, or price and purchase state never reach the items.
   */
  private final void populateItems() {
    MarketItemViewModel marketItemViewModel = new MarketItemViewModel();
    String str = getString(R.string.block_banners_name);
    Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.block_banners_name)");
    marketItemViewModel.setName(str);
    str = getString(R.string.block_banners_description);
    Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.block_banners_description)");
    marketItemViewModel.setDescription(str);
    str = getString(R.string.block_banners_sku_id);
    Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.block_banners_sku_id)");
    marketItemViewModel.setId(str);
    marketItemViewModel.setImageSrc(R.drawable.adblock);
    MarketItemViewModel marketItemViewModel1 = new MarketItemViewModel();
    str = getString(R.string.boosting_name);
    Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.boosting_name)");
    marketItemViewModel1.setName(str);
    str = getString(R.string.boosting_description);
    Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.boosting_description)");
    marketItemViewModel1.setDescription(str);
    str = getString(R.string.boosting_x2_sku_id);
    Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.boosting_x2_sku_id)");
    marketItemViewModel1.setId(str);
    marketItemViewModel1.setImageSrc(R.drawable.boosting);
    CollectionsKt.addAll(this.items, new MarketItemViewModel[] { marketItemViewModel, marketItemViewModel1 });
    MarketAdapter marketAdapter1 = this.adapter;
    MarketAdapter marketAdapter2 = marketAdapter1;
    // Needs the adapter, so onCreate assigns it before calling this.
    if (marketAdapter1 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("listAdapter"); 
      throw null;
    } 
    marketAdapter2.setMarketItems(this.items);
  }
  
  /**
   * Runs on every resume. It updates purchased flags first, then asks for sku details to fill in
   * prices.
   */
  private final void refreshPurchases() {
    if (this.items == null)
      return; 
    MarketAdapter marketAdapter1 = this.adapter;
    if (marketAdapter1 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("listAdapter"); 
      throw null;
    } 
    BillingManager billingManager = marketAdapter1.getBillingManager();
    Iterable iterable = this.items;
    ArrayList<String> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
    for (MarketItemViewModel marketItemViewModel : (Iterable<MarketItemViewModel>)iterable)
      arrayList.add(marketItemViewModel.getId()); 
    // Only items whose id appears in the returned map change; the others keep their current
    // purchased flag.
    HashMap<String, Boolean> purchaseStatuses = billingManager.getPurchaseStatuses(arrayList, false);
    for (MarketItemViewModel marketItemViewModel2 : this.items) {
      if (purchaseStatuses.containsKey(marketItemViewModel2.getId())) {
        Object object = purchaseStatuses.get(marketItemViewModel2.getId());
        if (object == null) {
          Intrinsics.throwNpe(); 
          throw null;
        } 
        marketItemViewModel2.setPurchased(((Boolean)object).booleanValue());
      } 
    } 
    // Callback for the sku query. The overlay is hidden after the loop whatever the BillingResult
    // holds.
    final class SkuDetailsListener extends Lambda<Unit> implements Function2<BillingResult, List<SkuDetails>, Unit> {
      @Override
      public Unit invoke(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        onSkuDetailsReceived(billingResult, skuDetailsList);
        return Unit.INSTANCE;
      }
      
      public final void onSkuDetailsReceived(BillingResult param1BillingResult, List<SkuDetails> param1List) {
        Intrinsics.checkNotNullParameter(param1BillingResult, "br");
        Intrinsics.checkNotNullParameter(param1List, "ls");
        for (SkuDetails skuDetails : param1List) {
          Iterable itemsIterable = MarketActivity.getItems(MarketActivity.this);
          boolean found = false;
          Iterator iterator1 = itemsIterable.iterator();
          Object match = null;
          Object single = null;
          // Takes the only item with this sku; a second match leaves no item.
          while (true) {
            if (!iterator1.hasNext()) {
              if (found)
                match = single; 
              break;
            } 
            Object object1 = iterator1.next();
            if (!Intrinsics.areEqual(((MarketItemViewModel)object1).getId(), (Object) skuDetails.getSku()))
              continue; 
            if (found)
              break; 
            found = true;
            single = object1;
          } 
          // Skus that match no item are skipped.
          MarketItemViewModel marketItemViewModel = (MarketItemViewModel)match;
          if (marketItemViewModel != null) {
            String str = skuDetails.getPrice();
            Intrinsics.checkNotNullExpressionValue(str, "l.price");
            marketItemViewModel.setHumanPrice(str);
          } 
        } 
        RelativeLayout relativeLayout = (RelativeLayout)MarketActivity.this._$_findCachedViewById(ResourceIds.marketOverlayView);
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "marketOverlayView");
        // 8 is View.GONE; this is the only place the overlay shown in onResume is hidden.
        relativeLayout.setVisibility(8);
      }
      
      SkuDetailsListener() {
        super(2);
      }
    };
    SkuDetailsListener skuDetailsListener = new SkuDetailsListener();
    MarketAdapter marketAdapter3 = this.adapter;
    if (marketAdapter3 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("listAdapter"); 
      throw null;
    } 
    BillingManager billingManager3 = marketAdapter3.getBillingManager();
    Iterable iterable1 = this.items;
    ArrayList<String> arrayList1 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable1, 10));
    for (MarketItemViewModel marketItemViewModel1 : (Iterable<MarketItemViewModel>)iterable1)
      arrayList1.add(marketItemViewModel1.getId()); 
    // Uses the same id list as the purchase check, rebuilt from the current items.
    billingManager3.querySkuDetails(arrayList1, skuDetailsListener);
  }
  
  @Override
  public ButtonSounds getSoundPlayer() {
    return this.buttonSounds;
  }
  
  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_market);
    this.buttonSounds = new ButtonSounds(this);
    ((SlideButton)findViewById(R.id.material_button_back)).setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View param1View) {
            MarketActivity.this.finish();
          }
        });
    // Must exist before populateItems and before any refreshPurchases call, since both dereference
    // it.
    this.adapter = new MarketAdapter(this);
    RecyclerView recyclerView = (RecyclerView)_$_findCachedViewById(ResourceIds.marketRecyclerView);
    Intrinsics.checkNotNullExpressionValue(recyclerView, "marketRecyclerView");
    MarketAdapter marketAdapter = this.adapter;
    MarketAdapter marketAdapter1 = marketAdapter;
    if (marketAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("listAdapter"); 
      throw null;
    } 
    recyclerView.setAdapter(marketAdapter1);
    populateItems();
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    ButtonSounds buttonSounds = this.buttonSounds;
    if (buttonSounds != null)
      buttonSounds.release(); 
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    ImmersiveMode.Companion.setImmersiveMode(this);
    RelativeLayout relativeLayout = (RelativeLayout)_$_findCachedViewById(ResourceIds.marketOverlayView);
    Intrinsics.checkNotNullExpressionValue(relativeLayout, "marketOverlayView");
    // 0 is View.VISIBLE. The overlay stays up until the sku callback runs, and stays up if it
    // never runs.
    relativeLayout.setVisibility(0);
    refreshPurchases();
    ButtonSounds buttonSounds = this.buttonSounds;
    if (buttonSounds != null)
      buttonSounds.loadSoundSettings(); 
  }
  
  // Caches looked-up views by id.
  public View _$_findCachedViewById(int id) {
    if (this._$_findViewCache == null)
      this._$_findViewCache = new HashMap(); 
    View view = (View)this._$_findViewCache.get(id);
    // A null lookup is stored as null and retried next time; the cache is never cleared.
    if (view == null) {
      view = findViewById(id);
      this._$_findViewCache.put(id, view);
    } 
    return view;
  }
}
