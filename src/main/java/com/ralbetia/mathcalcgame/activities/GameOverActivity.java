package com.ralbetia.mathcalcgame.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralbetia.mathcalcgame.R;
import com.ralbetia.mathcalcgame.custom_controls.SlideButton;

public final class GameOverActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_game_over);
    // Both views must exist in activity_game_over, or setOnClickListener throws
    // NullPointerException.
    SlideButton slideButton1 = (SlideButton)findViewById(R.id.slideButtonRestart);
    SlideButton slideButton2 = (SlideButton)findViewById(R.id.slideButtonMenu);
    // Both buttons finish with RESULT_OK (-1). The caller tells them apart by the "RESULT" extra:
    // 1 for restart, 0 for menu.
    slideButton1.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View param1View) {
            Intent intent = new Intent();
            intent.putExtra("RESULT", 1);
            GameOverActivity.this.setResult(-1, intent);
            GameOverActivity.this.finish();
          }
        });
    slideButton2.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View param1View) {
            Intent intent = new Intent();
            intent.putExtra("RESULT", 0);
            GameOverActivity.this.setResult(-1, intent);
            GameOverActivity.this.finish();
          }
        });
  }
}
