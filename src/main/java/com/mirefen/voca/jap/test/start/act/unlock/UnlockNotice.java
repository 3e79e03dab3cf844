/*
 * Shows the unlock notice popup in the language font with two buttons that both close it; the
 * no-more button first stores LOCK_NOTICE as true in preferences. setupViews must run after
 * setContentView, since it finds its views in the popup_notice layout.
 */
package com.mirefen.voca.jap.test.start.act.unlock;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.format.FontProvider;

public class UnlockNotice extends AppCompatActivity implements View.OnClickListener {
    @SuppressLint("NewApi")
    private void setupViews() {
        TextView txt_title = findViewById(R.id.txt_title);
        txt_title.setTypeface(FontProvider.getLanguageFont(this));
        TextView txt_noti = findViewById(R.id.txt_notice);
        txt_noti.setTypeface(FontProvider.getLanguageFont(this));
        txt_noti.setText(getString(R.string.unlock_notice));

        // Both buttons share this activity as listener, so onClick tells them apart by view id.
        Button btn_noMore = findViewById(R.id.btn_notice_no_more);
        btn_noMore.setTypeface(FontProvider.getLanguageFont(this));
        btn_noMore.setOnClickListener(this);

        Button btn_close = findViewById(R.id.btn_notice_close);
        btn_close.setTypeface(FontProvider.getLanguageFont(this));
        btn_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Switching on resource ids needs them to be constants, which holds in an app module but
        // not in a library module.
        switch (v.getId()) {
            case R.id.btn_notice_no_more:
                PrefsHelper.putBoolean(this, "LOCK_NOTICE", true);
                // falls through: also close the notice
            case R.id.btn_notice_close:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_notice);
        setupViews();
    }
}
