/*
 * Shows the in-app store list with two fixed products and fills in each one's purchase state and
 * price from billing. onCreate creates the MarketAdapter, attaches it to the RecyclerView and
 * builds the items list once. Each onResume shows an overlay and calls refreshPurchases, which
 * reads purchase flags from the adapter's BillingManager and then requests sku details. The
 * details callback writes prices into the matching items and hides the overlay. The activity, the
 * adapter and that callback share the one items list.
 */
package com.ralbetia.mathcalcgame.activities;

import android.os.Bundle;
import android.view.View;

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
  private HashMap<Integer, View> findViewCache;
  
  private MarketAdapter adapter;
  
  private ButtonSounds buttonSounds;
  
  /**
   * This one instance is handed to the adapter in populateItems, and the sku callback later
   * updates its elements.
   */
  private final ObservableArrayList<MarketItemViewModel> items = new ObservableArrayList<>();
  
  /**
   * Static accessor that the sku listener uses to reach the items list.
   */
  public static final ObservableArrayList<MarketItemViewModel> getItems(MarketActivity activity) {
    return activity.items;
  }
  
  /**
   * Builds two items, each with a name, description, sku id and image. The sku id comes from a
   * string resource and is the key used to match billing results. addAll appends, so each call
   * adds two more items; onCreate is the only caller.
   */
  private final void populateItems() {
    MarketItemViewModel blockBanners = new MarketItemViewModel();
    String text = getString(R.string.block_banners_name);
    Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.block_banners_name)");
    blockBanners.setName(text);
    text = getString(R.string.block_banners_description);
    Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.block_banners_description)");
    blockBanners.setDescription(text);
    text = getString(R.string.block_banners_sku_id);
    Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.block_banners_sku_id)");
    blockBanners.setId(text);
    blockBanners.setImageSrc(R.drawable.adblock);
    MarketItemViewModel boosting = new MarketItemViewModel();
    text = getString(R.string.boosting_name);
    Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.boosting_name)");
    boosting.setName(text);
    text = getString(R.string.boosting_description);
    Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.boosting_description)");
    boosting.setDescription(text);
    text = getString(R.string.boosting_x2_sku_id);
    Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.boosting_x2_sku_id)");
    boosting.setId(text);
    boosting.setImageSrc(R.drawable.boosting);
    CollectionsKt.addAll(this.items, new MarketItemViewModel[] { blockBanners, boosting });
    // Guard for an unset adapter: it throws instead of passing the list to null.
    if (this.adapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("listAdapter"); 
      throw null;
    } 
    this.adapter.setMarketItems(this.items);
  }
  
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
    // The capacity comes from the item count, 2 here, with 10 used only when the size is unknown.
    ArrayList<String> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
    for (MarketItemViewModel marketItemViewModel : (Iterable<MarketItemViewModel>)iterable)
      arrayList.add(marketItemViewModel.getId()); 
    // Items whose id is missing from the returned map keep their current purchased flag.
    HashMap<String, Boolean> purchaseStatuses = billingManager.getPurchaseStatuses(arrayList, false);
    for (MarketItemViewModel marketItemViewModel2 : this.items) {
      if (purchaseStatuses.containsKey(marketItemViewModel2.getId())) {
        Object object = purchaseStatuses.get(marketItemViewModel2.getId());
        // An id that maps to null throws instead of setting a flag.
        if (object == null) {
          Intrinsics.throwNpe(); 
          throw null;
        } 
        marketItemViewModel2.setPurchased(((Boolean)object).booleanValue());
      } 
    } 
    // Local class that acts as a two-argument Kotlin function; super(2) declares that arity. It is
    // handed to querySkuDetails below.
    final class SkuDetailsListener extends Lambda<Unit> implements Function2<BillingResult, List<SkuDetails>, Unit> {
      @Override
      public Unit invoke(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        onSkuDetailsReceived(billingResult, skuDetailsList);
        return Unit.INSTANCE;
      }
      
      public final void onSkuDetailsReceived(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        Intrinsics.checkNotNullParameter(billingResult, "br");
        Intrinsics.checkNotNullParameter(skuDetailsList, "ls");
        for (SkuDetails skuDetails : skuDetailsList) {
          boolean found = false;
          Iterator<MarketItemViewModel> iterator = MarketActivity.getItems(MarketActivity.this).iterator();
          MarketItemViewModel match = null;
          MarketItemViewModel single = null;
          // Takes the only item with this sku; a second match leaves no item.
          while (true) {
            if (!iterator.hasNext()) {
              if (found)
                match = single; 
              break;
            } 
            MarketItemViewModel item = iterator.next();
            if (!Intrinsics.areEqual(item.getId(), skuDetails.getSku()))
              continue; 
            if (found)
              break; 
            found = true;
            single = item;
          } 
          // A sku with no matching item, or with two, changes nothing. For example, if both items
          // shared one id, neither would get a price.
          if (match != null) {
            String price = skuDetails.getPrice();
            Intrinsics.checkNotNullExpressionValue(price, "l.price");
            match.setHumanPrice(price);
          } 
        } 
        // Runs after the loop, whether or not any sku matched.
        View overlay = MarketActivity.this.findCachedViewById(ResourceIds.marketOverlayView);
        Intrinsics.checkNotNullExpressionValue(overlay, "marketOverlayView");
        // This is the only place the overlay shown in onResume is hidden.
        overlay.setVisibility(View.GONE);
      }
      
      SkuDetailsListener() {
        super(2);
      }
    };
    SkuDetailsListener skuDetailsListener = new SkuDetailsListener();
    // Rebuilds the same id list as above, in the same order, for the details query.
    ArrayList<String> skuIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.items, 10));
    for (MarketItemViewModel item : this.items)
      skuIds.add(item.getId()); 
    // When the listener runs depends on BillingManager. Until then the prices and the overlay stay
    // as they are.
    billingManager.querySkuDetails(skuIds, skuDetailsListener);
  }
  
  @Override
  public ButtonSounds getSoundPlayer() {
    return this.buttonSounds;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_market);
    this.buttonSounds = new ButtonSounds(this);
    ((SlideButton)findViewById(R.id.material_button_back)).setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            MarketActivity.this.finish();
          }
        });
    // The adapter must exist before populateItems, which throws if it is null.
    this.adapter = new MarketAdapter(this);
    RecyclerView recyclerView = (RecyclerView)findCachedViewById(ResourceIds.marketRecyclerView);
    Intrinsics.checkNotNullExpressionValue(recyclerView, "marketRecyclerView");
    if (this.adapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("listAdapter"); 
      throw null;
    } 
    recyclerView.setAdapter(this.adapter);
    populateItems();
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (this.buttonSounds != null)
      this.buttonSounds.release(); 
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    ImmersiveMode.Companion.setImmersiveMode(this);
    View overlay = findCachedViewById(ResourceIds.marketOverlayView);
    Intrinsics.checkNotNullExpressionValue(overlay, "marketOverlayView");
    // The overlay stays up until the sku callback runs, and stays up if it never runs.
    overlay.setVisibility(View.VISIBLE);
    // Runs on every resume, so purchase flags and prices are re-read each time the screen returns
    // to the front.
    refreshPurchases();
    if (this.buttonSounds != null)
      this.buttonSounds.loadSoundSettings(); 
  }
  
  // Caches looked-up views by id.
  public View findCachedViewById(int id) {
    if (this.findViewCache == null)
      this.findViewCache = new HashMap<>(); 
    // A null from findViewById is also stored, but it reads back as null, so a missing id is
    // looked up again on each call.
    View view = this.findViewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      this.findViewCache.put(id, view);
    } 
    return view;
  }
}
