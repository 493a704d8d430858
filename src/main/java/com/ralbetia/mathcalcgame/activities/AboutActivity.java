package com.ralbetia.mathcalcgame.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralbetia.mathcalcgame.R;
import com.ralbetia.mathcalcgame.ResourceIds;
import com.ralbetia.mathcalcgame.advertising.ImmersiveMode;
import com.ralbetia.mathcalcgame.advertising.ShareHelper;
import com.ralbetia.mathcalcgame.custom_controls.SlideButton;
import com.ralbetia.mathcalcgame.callbacks.SoundProvider;
import com.ralbetia.mathcalcgame.utils.ButtonSounds;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class AboutActivity extends AppCompatActivity implements SoundProvider {
  private ButtonSounds buttonSounds;
  
  private HashMap _$_findViewCache;
  
  /**
   * Opens this package's store listing. The no_request_review flag is saved before launching, so
   * it is set even when no activity handles the link.
   */
  private final void openStoreReview() {
    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
    Intent intent = new Intent("android.intent.action.VIEW", uri);
    // NO_HISTORY | MULTIPLE_TASK | NEW_DOCUMENT
    intent.addFlags(1208483840);
    try {
      PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(getString(R.string.no_request_review), true).apply();
      startActivity(intent);
    } catch (ActivityNotFoundException activityNotFoundException) {}
  }
  
  @Override
  public ButtonSounds getSoundPlayer() {
    return this.buttonSounds;
  }
  
  /**
   * Tries the market: scheme first and falls back to the https page when no activity handles it.
   */
  public final void navToDeveloperPage(View paramView) {
    Intrinsics.checkNotNullParameter(paramView, "view");
    try {
      startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://dev?id=Example+Studio")));
      return;
    } catch (ActivityNotFoundException activityNotFoundException) {
      startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
      return;
    } 
  }
  
  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_about);
    // Created here and released in onDestroy; getSoundPlayer returns null until onCreate reaches
    // this line.
    this.buttonSounds = new ButtonSounds(this);
    TextView textView = (TextView)_$_findCachedViewById(ResourceIds.textViewVersion);
    Intrinsics.checkNotNullExpressionValue(textView, "textViewVersion");
    textView.setText(getVersionName());
    ((SlideButton)findViewById(R.id.material_button_back)).setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View param1View) {
            AboutActivity.this.finish();
          }
        });
    ((SlideButton)_$_findCachedViewById(ResourceIds.material_button_data_review)).setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View param1View) {
            AboutActivity aboutActivity = AboutActivity.this;
            Intrinsics.checkNotNullExpressionValue(param1View, "it");
            aboutActivity.review(param1View);
          }
        });
    ((SlideButton)_$_findCachedViewById(ResourceIds.material_button_share)).setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View param1View) {
            ShareHelper.ShareHelperCompanion companion = ShareHelper.Companion;
            AboutActivity aboutActivity = AboutActivity.this;
            String str = aboutActivity.getString(R.string.game_link);
            Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.game_link)");
            companion.shareApp(aboutActivity, str);
          }
        });
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    ButtonSounds buttonSounds = this.buttonSounds;
    if (buttonSounds != null)
      buttonSounds.release(); 
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
    Intrinsics.checkNotNullParameter(paramMenuItem, "item");
    // The toolbar up arrow behaves like the back button.
    if (paramMenuItem.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    } 
    return super.onOptionsItemSelected(paramMenuItem);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Reapplied on every resume, and sound settings are reloaded so changes made on other screens
    // apply here.
    ImmersiveMode.Companion.setImmersiveMode(this);
    ButtonSounds buttonSounds = this.buttonSounds;
    if (buttonSounds != null)
      buttonSounds.loadSoundSettings(); 
  }
  
  public final void review(View paramView) {
    Intrinsics.checkNotNullParameter(paramView, "view");
    openStoreReview();
  }
  
  /**
   * Returns an empty string when this package's info cannot be found.
   */
  public final String getVersionName() {
    try {
      String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      Intrinsics.checkNotNullExpressionValue(versionName, "version");
      return versionName;
    } catch (PackageManager.NameNotFoundException nameNotFoundException) {
      nameNotFoundException.printStackTrace();
      return "";
    } 
  }
  
  // Caches looked-up views by id.
  public View _$_findCachedViewById(int id) {
    if (this._$_findViewCache == null)
      this._$_findViewCache = new HashMap(); 
    View view = (View)this._$_findViewCache.get(id);
    // A null lookup is stored as null and retried on the next call. The cache is never cleared, so
    // it assumes the content view is set only once.
    if (view == null) {
      view = findViewById(id);
      this._$_findViewCache.put(id, view);
    } 
    return view;
  }
}
