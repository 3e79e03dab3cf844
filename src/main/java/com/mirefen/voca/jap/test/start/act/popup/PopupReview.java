/*
 * Asks the user to rate the app. Rate opens the store listing and records the current time under
 * POPUP_REVIEW_TIME, later records only that time, and no sets POPUP_REVIEW_NO_MORE; each of these
 * three then closes the popup.
 */
package com.mirefen.voca.jap.test.start.act.popup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;

public class PopupReview extends AppCompatActivity implements View.OnClickListener {

	private void initViews() {
		TextView title = findViewById(R.id.txt_title);
		title.setTypeface(FontProvider.getLanguageFont(this));
		TextView desc = findViewById(R.id.txt_desc);
		desc.setTypeface(FontProvider.getLanguageFont(this));
		TextView rate = findViewById(R.id.btn_rate);
		TextView later = findViewById(R.id.btn_later);
		TextView no = findViewById(R.id.btn_no);
		rate.setTypeface(FontProvider.getLanguageFont(this));
		rate.setOnClickListener(this);
		later.setTypeface(FontProvider.getLanguageFont(this));
		later.setOnClickListener(this);
		no.setTypeface(FontProvider.getLanguageFont(this));
		no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_rate:
				Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
				// The market scheme opens the store app's details page for the package id given in
				// the URI.
				marketLaunch.setData(Uri.parse("market://details?id=com.example.voca.jap.test.start"));
				startActivity(marketLaunch);
				// Stored as epoch milliseconds from System.currentTimeMillis.
				PrefsHelper.putLong(this, "POPUP_REVIEW_TIME", System.currentTimeMillis());
				break;
			case R.id.btn_later:
				PrefsHelper.putLong(this, "POPUP_REVIEW_TIME", System.currentTimeMillis());
				break;
			case R.id.btn_no:
				PrefsHelper.putBoolean(this, "POPUP_REVIEW_NO_MORE", true);
				break;
			default:
				// Any other view returns without closing the popup, so only the three handled
				// buttons reach finish.
				return;
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_review);
		initViews();
	}
}
