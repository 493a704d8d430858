/*
 * Shows the about screen: the version text plus back, review and share buttons, and a
 * developer-page action. onCreate creates ButtonSounds, fills in the version and wires the three
 * SlideButtons. onResume reapplies immersive mode and reloads the sound settings, and onDestroy
 * releases the sounds. getSoundPlayer exposes that same ButtonSounds through SoundProvider, so it
 * returns null until onCreate has run.
 */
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
  
  /**
   * Created on the first findCachedViewById call.
   */
  private HashMap<Integer, View> findViewCache;
  
  /**
   * Opens the app's store page, built from the package name, with no history entry and in a new
   * document task.
   */
  private final void openStoreReview() {
    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    try {
      // The preference flag is written before startActivity. It therefore stays set even when no
      // activity handles the intent and the exception is swallowed.
      PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(getString(R.string.no_request_review), true).apply();
      startActivity(intent);
    } catch (ActivityNotFoundException activityNotFoundException) {}
  }
  
  @Override
  public ButtonSounds getSoundPlayer() {
    return this.buttonSounds;
  }
  
  /**
   * Tries the market: scheme first and falls back to the https page when nothing handles it. The
   * fallback startActivity sits outside the try.
   */
  public final void navToDeveloperPage(View view) {
    Intrinsics.checkNotNullParameter(view, "view");
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=Example+Studio")));
    } catch (ActivityNotFoundException activityNotFoundException) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
    } 
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);
    this.buttonSounds = new ButtonSounds(this);
    // getVersionName supplies the text, or an empty string when the package lookup fails.
    TextView versionText = (TextView)findCachedViewById(ResourceIds.textViewVersion);
    Intrinsics.checkNotNullExpressionValue(versionText, "textViewVersion");
    versionText.setText(getVersionName());
    ((SlideButton)findViewById(R.id.material_button_back)).setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            AboutActivity.this.finish();
          }
        });
    ((SlideButton)findCachedViewById(ResourceIds.material_button_data_review)).setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            Intrinsics.checkNotNullExpressionValue(view, "it");
            AboutActivity.this.review(view);
          }
        });
    ((SlideButton)findCachedViewById(ResourceIds.material_button_share)).setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            // The shared text is the game_link string resource.
            String gameLink = AboutActivity.this.getString(R.string.game_link);
            Intrinsics.checkNotNullExpressionValue(gameLink, "getString(R.string.game_link)");
            ShareHelper.Companion.shareApp(AboutActivity.this, gameLink);
          }
        });
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (this.buttonSounds != null)
      this.buttonSounds.release(); 
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intrinsics.checkNotNullParameter(item, "item");
    // android.R.id.home is the action bar's up button. It is routed through back handling and
    // returns true to mark the item consumed.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    } 
    return super.onOptionsItemSelected(item);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    ImmersiveMode.Companion.setImmersiveMode(this);
    // Sound settings are reloaded on every resume, not only when the screen is created.
    if (this.buttonSounds != null)
      this.buttonSounds.loadSoundSettings(); 
  }
  
  public final void review(View view) {
    Intrinsics.checkNotNullParameter(view, "view");
    openStoreReview();
  }
  
  public final String getVersionName() {
    try {
      String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      // Throws if the package info has a null versionName.
      Intrinsics.checkNotNullExpressionValue(versionName, "version");
      return versionName;
    } catch (PackageManager.NameNotFoundException nameNotFoundException) {
      nameNotFoundException.printStackTrace();
      return "";
    } 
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
