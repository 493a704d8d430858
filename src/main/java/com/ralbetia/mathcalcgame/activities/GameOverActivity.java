/*
 * Game-over screen that offers a restart or a return to the menu. It reports the choice to the
 * launching activity through its result, then finishes.
 */
package com.ralbetia.mathcalcgame.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralbetia.mathcalcgame.R;
import com.ralbetia.mathcalcgame.custom_controls.SlideButton;

public final class GameOverActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_game_over);
    SlideButton restartButton = findViewById(R.id.slideButtonRestart);
    SlideButton menuButton = findViewById(R.id.slideButtonMenu);
    // Both buttons finish with RESULT_OK. The caller tells them apart by the "RESULT" extra:
    // 1 for restart, 0 for menu.
    restartButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The fresh intent carries only the RESULT extra. Leaving with the back button instead
            // sets no extra and keeps the default RESULT_CANCELED.
            Intent intent = new Intent();
            intent.putExtra("RESULT", 1);
            GameOverActivity.this.setResult(RESULT_OK, intent);
            GameOverActivity.this.finish();
          }
        });
    menuButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Intent intent = new Intent();
            intent.putExtra("RESULT", 0);
            GameOverActivity.this.setResult(RESULT_OK, intent);
            GameOverActivity.this.finish();
          }
        });
  }
}
