/*
 * Notice popup whose title and body come from intent extras. Its close button finishes the popup;
 * the no-more button first stores true under the preference key passed in the intent, then falls
 * through to the close case so that it also closes.
 */
package com.mirefen.voca.jap.test.start.act.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;

public class PopupNotice extends AppCompatActivity implements View.OnClickListener {
    /**
     * Empty until initViews reads the preferenceKey extra; onClick skips storing when the key is
     * empty.
     */
    private String preferenceKey = "";

    private void initViews() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String desc = intent.getStringExtra("desc");
        preferenceKey = intent.getStringExtra("preferenceKey");

        TextView txtTitle = findViewById(R.id.txt_title);
        txtTitle.setTypeface(FontProvider.getLanguageFont(this));
        txtTitle.setText(title);

        TextView txtNotice = findViewById(R.id.txt_notice);
        txtNotice.setTypeface(FontProvider.getLanguageFont(this));
        txtNotice.setText(desc);

        Button btnNoMore = findViewById(R.id.btn_notice_no_more);
        btnNoMore.setTypeface(FontProvider.getLanguageFont(this));
        btnNoMore.setOnClickListener(this);
        Button btnClose = findViewById(R.id.btn_notice_close);
        btnClose.setTypeface(FontProvider.getLanguageFont(this));
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_notice_no_more:
                // With an empty key nothing is stored and the popup just closes.
                if (!"".equals(preferenceKey)) {
                    PrefsHelper.putBoolean(this, preferenceKey, true);
                }
                // 다시 보지 않기 저장 후 닫기까지 진행
            case R.id.btn_notice_close:
                // Reached by both buttons because the no-more case has no break.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_notice);
        initViews();
    }


}
