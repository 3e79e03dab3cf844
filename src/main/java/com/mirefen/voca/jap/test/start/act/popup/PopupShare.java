/*
 * Shows a popup that offers to share the app, with three buttons whose handling all runs through
 * onClick. onCreate inflates the layout, then bindViews sets the language font on each text and
 * registers the activity as the click listener. Each handled button records the user's choice in
 * preferences and then closes the popup.
 */
package com.mirefen.voca.jap.test.start.act.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;

public class PopupShare extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Requires setContentView to have run first, since every lookup reads the inflated popup_share
     * layout.
     */
    private void bindViews() {
        ((TextView) findViewById(R.id.txt_title))
                .setTypeface(FontProvider.getLanguageFont(this));
        ((TextView) findViewById(R.id.txt_desc))
                .setTypeface(FontProvider.getLanguageFont(this));

        TextView btn_share = findViewById(R.id.btn_rate);
        TextView btn_later = findViewById(R.id.btn_later);
        TextView btn_no = findViewById(R.id.btn_no);

        btn_share.setTypeface(FontProvider.getLanguageFont(this));
        btn_share.setOnClickListener(this);
        btn_later.setTypeface(FontProvider.getLanguageFont(this));
        btn_later.setOnClickListener(this);
        btn_no.setTypeface(FontProvider.getLanguageFont(this));
        btn_no.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each handled id breaks out to finish below; an unknown id returns early, so the popup
        // stays open.
        switch (view.getId()) {
            case R.id.btn_rate:

                //Send the content
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.share_text));

                startActivity(Intent.createChooser(share,
                        getString(R.string.app_name)));

                // Records the share time in milliseconds under the same key the later button
                // writes.
                PrefsHelper.putLong(this, "POPUP_SHARE_TIME",
                        System.currentTimeMillis());
                break;
            case R.id.btn_later:
                PrefsHelper.putLong(this, "POPUP_SHARE_TIME",
                        System.currentTimeMillis());
                break;
            case R.id.btn_no:
                // Stores a flag instead of a time, which keeps the no-more choice apart from the
                // share and later choices.
                PrefsHelper.putBoolean(this, "POPUP_SHARE_NO_MORE", true);
                break;
            default:
                return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_share);
        bindViews();
    }

}
