/*
 * Keeps a ColorState across launches by storing it as JSON in the activity's private preferences.
 * It also holds an object in a retained fragment across recreation, and reports on each create
 * whether an earlier destroy left an entry in a process-wide cache. The constructor sets up the
 * cache first. onCreate then reads the cache, restores the state and finds or adds the fragment.
 * onDestroy saves the state, writes the data back to the fragment and puts the entry into the
 * cache.
 */
package com.ralbetia.mathcalcgame.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralbetia.common.fragments.RetainFragment;
import com.ralbetia.mathcalcgame.R;
import com.ralbetia.mathcalcgame.model.ColorState;
import com.google.gson.Gson;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Activity для работы с данными.
 */
public final class WorkWithDataActivity extends AppCompatActivity {

  public static final Companion Companion = new Companion(null);

  private ColorState colorState;
  private RetainFragment<Object> retainFragment;
  private Object retainedData;

  /**
   * Static, so every instance shares one cache, and it outlives a single activity instance within
   * the process.
   */
  private static LruCache<String, Object> memCache;

  public WorkWithDataActivity() {
    super();

    this.initCache();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_work_with_data);

    ActionBar actionBar = this.getSupportActionBar();
    if (actionBar != null) actionBar.setTitle("Working with data");
    if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

    // The "DRAFT" entry is only present if an earlier instance reached the end of onDestroy.
    Object draft = memCache != null ? memCache.get("DRAFT") : null;
    Toast.makeText(this, draft == null ? "Memcache пуст!" : "Объект существует!",
            Toast.LENGTH_LONG).show();

    this.restoreState();
    // Falls back to a fresh ColorState when nothing was stored or the JSON parsed to null.
    if (colorState == null)
      colorState = new ColorState();

    this.initRetainFragment();
    // Read after initRetainFragment, so a newly added fragment yields the object it was just
    // seeded with.
    this.retainedData = retainFragment == null ? null : retainFragment.getData();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Save state.
    this.saveState();

    // Write data to RetainFragment:
    if (retainFragment != null)
      retainFragment.setData(retainedData);

    if (memCache == null) return;

    memCache.put("DRAFT",
    new Object());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the action bar's Up button is handled here, and it acts like Back.
    if (item.getItemId() != android.R.id.home)
      return super.onOptionsItemSelected(item);
    onBackPressed();
    return true;
  }

  private void saveState() {
    SharedPreferences.Editor editor = this.getPreferences(Context.MODE_PRIVATE).edit();

    Gson gson =
            new Gson();
    String colorStateJson = gson.toJson(colorState);

    editor.putString("SAVED_PROPS", colorStateJson);
    // commit writes synchronously, so the JSON is stored before onDestroy returns.
    editor.commit();
  }
  private void restoreState() {
    Gson gson = new Gson();

    String colorStateJson =
            this.getPreferences(Context.MODE_PRIVATE).getString("SAVED_PROPS", "");

    // The empty default is returned when "SAVED_PROPS" was never written, and in that case
    // restoring is skipped.
    if (colorStateJson != "") {
      colorState = gson.fromJson(colorStateJson,
                          ColorState.class);
      Toast.makeText(this, "Восстановленный цвет: " +
              String.valueOf(colorState == null ? null :
                      colorState.getColor()), Toast.LENGTH_LONG).show();
    }
  }

  private void initCache() {
    if (memCache == null) {
      // Converts the heap limit from bytes to KiB, so a 256 MiB limit gives 262144 and a cache
      // size of 32768.
      int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
      final int cacheSize = maxMemory / 8;

      memCache = new LruCache<>(cacheSize);
    }
  }

  private void initRetainFragment() {
    FragmentManager fm = this.getSupportFragmentManager();

    Fragment found = fm.findFragmentByTag("RETAIN_DATA");
    RetainFragment<Object> fragment =
    found instanceof RetainFragment ? (RetainFragment<Object>) found : null;
    this.retainFragment = fragment;
    if (fragment == null) {
      fragment = new RetainFragment<>();

      FragmentTransaction fragmentTransaction = fm.beginTransaction();
      fragmentTransaction.add(fragment, "RETAIN_DATA").commit();

      fragment.setData(new Object());
      this.retainFragment = fragment;
    }
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
