/*
 * Shows an update notice whose version and description come from the starting intent. The later
 * button just closes it, and the update button opens the store listing before closing. onCreate
 * inflates the layout and bindViews fills it, so bindViews must follow setContentView.
 */
package com.mirefen.voca.jap.test.start.act.popup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.format.FontProvider;

public class PopupUpdate extends AppCompatActivity
    implements View.OnClickListener {

  @SuppressLint("NewApi")
private void bindViews() {
    Intent intent = getIntent();
    // Both extras are used as given; the title joins the update_title string and ver with one
    // space.
    String ver = intent.getStringExtra("ver");
    String desc = intent.getStringExtra("desc");
    ((TextView) findViewById(R.id.txt_title))
        .setTypeface(FontProvider.getLanguageFont(this));
    ((TextView)findViewById(R.id.txt_title)).setText(getString(R.string.update_title)+" "+ver);
    ((TextView) findViewById(R.id.txt_notice))
        .setTypeface(FontProvider.getLanguageFont(this));
    ((TextView) findViewById(R.id.txt_notice)).setText(desc);

    Button btn_later = findViewById(R.id.btn_later);
    btn_later.setTypeface(FontProvider.getLanguageFont(this));
    btn_later.setOnClickListener(this);
    Button btn_update = findViewById(R.id.btn_update);
    btn_update.setTypeface(FontProvider.getLanguageFont(this));
    btn_update.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_later:

        // An empty case that still breaks out to finish below, so later simply dismisses the
        // popup.
        break;
      case R.id.btn_update:
        // Opens the store listing in a new task, set by FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
            .parse("market://details?id=com.example.voca.jap.test.start"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Called right after startActivity so the slide animation applies to that transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        break;
      default:
        return;
    }
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.popup_update);
    bindViews();
  }

}
