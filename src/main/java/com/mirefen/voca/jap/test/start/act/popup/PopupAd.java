/*
 * Popup that shows one medium-rectangle banner ad, with a cancel button and an exit button.
 * onCreate wires the views, then loads the banner picked for the stored course number into the
 * container. Cancel only closes the popup. Exit closes it and asks ActivityStack to finish every
 * activity it tracks.
 */
package com.mirefen.voca.jap.test.start.act.popup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.orhanobut.logger.Logger;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.bean.settings.AdBean;
import com.mirefen.voca.jap.test.start.ad.AdManager;
import com.mirefen.voca.jap.test.start.format.ActivityStack;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 *  광고 팝업창
 */
public class PopupAd extends AppCompatActivity implements View.OnClickListener
{
    private Activity activity;
    private LinearLayout adContainer;
    private AdView adView;
    /**
     * Read from the COURSE preference, or 1 when none is stored. It chooses which ad record
     * AdManager.findAd returns.
     */
    private int courseNumber;       // 과정번호

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_ads);
        initViews();

        loadBannerAd();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The banner goes with the popup.
        if (adView != null)
        {
            adView.destroy();
        }
    }

    /**
     * 뷰들을 초기화한다.
     */
    private void initViews()
    {
        activity = this;
        // 과정번호 읽기
        courseNumber = PrefsHelper.getInt2(this, "COURSE", 1);
        // 제목글현시
        TextView txtTitle = findViewById(R.id.txt_title);
        txtTitle.setTypeface(FontProvider.getLanguageFont(this));
        // 《취소》단추
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setTypeface(FontProvider.getLanguageFont(this));
        btnCancel.setOnClickListener(this);
        // 《Exit》단추
        Button btnExit = findViewById(R.id.btn_exit);
        btnExit.setTypeface(FontProvider.getLanguageFont(this));
        btnExit.setOnClickListener(this);
        // 광고를 현시할 마당
        adContainer = findViewById(R.id.lay_ad_big);
    }

    // 광고끼우기
    private void loadBannerAd()
    {
        // Any exception while looking up the ad or building the banner is only logged. The popup
        // stays open with an empty ad container.
        try
        {
            AdBean admob = AdManager.findAd(activity, courseNumber, "admob", "banner");

            adView = new AdView(this);
            adView.setAdUnitId(admob.getUnitId());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            // Empties the container so the new banner is its only child.
            adContainer.removeAllViewsInLayout();
            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdOpened()
                {
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    super.onAdFailedToLoad(errorCode);
                }
            });

            adView.loadAd(adRequest);
        }
        catch (Exception e)
        {
            Logger.d("AdmobAD error:" + e);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_cancel:
                finish();
                break;

            case R.id.btn_exit:
                finish();
                // finish runs first for this popup, then ActivityStack finishes all the activities
                // it tracks.
                ActivityStack.getInstance().finishAll();
                break;
        }
    }
}
