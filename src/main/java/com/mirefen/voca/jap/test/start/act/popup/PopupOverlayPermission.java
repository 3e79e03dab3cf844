/*
 * Asks the user to let this app draw over other apps, with the title, text and button labels set
 * from string resources on the update-popup layout. The later button just closes. The allow button
 * opens the system overlay-permission screen for this package on API 23 and above, then closes
 * either way.
 */
package com.mirefen.voca.jap.test.start.act.popup;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.lock2.LockScreenManager;

public class PopupOverlayPermission extends AppCompatActivity implements View.OnClickListener {

    private void initViews() {
        getIntent();

        TextView txtTitle = findViewById(R.id.txt_title);
        txtTitle.setTypeface(FontProvider.getLanguageFont(this));
        txtTitle.setText(getString(R.string.over_other_app_title));

        TextView txtNotice = findViewById(R.id.txt_notice);
        txtNotice.setTypeface(FontProvider.getLanguageFont(this));
        txtNotice.setText(getString(R.string.over_other_app_desc));

        Button btnLater = findViewById(R.id.btn_later);
        btnLater.setTypeface(FontProvider.getLanguageFont(this));
        btnLater.setText(getString(R.string.over_other_app_later));
        btnLater.setOnClickListener(this);
        // The layout's update button is reused as the allow button.
        Button btnAllow = findViewById(R.id.btn_update);
        btnAllow.setTypeface(FontProvider.getLanguageFont(this));
        btnAllow.setText(getString(R.string.over_other_app_allow));
        btnAllow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_later:
                finish();
                break;
            case R.id.btn_update:
                // The overlay settings action exists from API 23; on older versions the button
                // only closes the popup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // The package URI points the settings screen straight at this app, and the
                    // request code comes from LockScreenManager.
                    startActivityForResult(new Intent(
                            android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())), LockScreenManager.unlockRequestCode);

                }
                // Finishes right after launching settings, so this popup does not stay beneath it.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_update);
        initViews();
    }


}
