/*
 * Shows details of another app in a popup, built into an AppBean from the launching intent's
 * title, icon, market, desc and review extras and loaded into a transparent WebView by
 * AppDetailLoader. Its download button checks connectivity and, when online, opens the market
 * string as a view intent. onCreate sets mContext before initViews, and onClick relies on it.
 */
package com.mirefen.voca.jap.test.start.act.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.bean.settings.AppBean;
import com.mirefen.voca.jap.test.start.format.FontProvider;
import com.mirefen.voca.jap.test.start.format.NetworkUtil;
import com.mirefen.voca.jap.test.start.network.AppDetailLoader;

public class PopupMoreApps extends AppCompatActivity implements View.OnClickListener {

	private Context mContext;

	// from bundle
	private AppBean mAppBean;
	
	private void initViews() {

		// from bundle
		mAppBean = new AppBean();
		Intent intent = getIntent();
		mAppBean.setTitle(intent.getStringExtra("title"));
		mAppBean.setIcon(intent.getStringExtra("icon"));
		mAppBean.setMarket(intent.getStringExtra("market"));
		mAppBean.setDesc(intent.getStringExtra("desc"));
		mAppBean.setReview(intent.getStringExtra("review"));

        // bind views
		Button btnDownload = findViewById(R.id.btn_apps_download);
		btnDownload.setOnClickListener(this);
		btnDownload.setTypeface(FontProvider.getLanguageFont(this));

        // web view 로드
        WebView webview = findViewById(R.id.web);
        // A transparent page lets the popup background show through.
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The bean is filled before loading, so the loader sees all five extras; any extra the
        // intent lacks arrives as null.
        AppDetailLoader.loadAppDetail(this, webview, mAppBean);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_apps_download:
			
			// 인터넷 연결 상태 체크
			if (!NetworkUtil.isConnected(mContext)) {
				Toast.makeText(mContext,
						mContext.getString(R.string.internet_error),
						Toast.LENGTH_LONG).show();
				return;
			}

			// The market extra is used as-is as the target URI; NEW_TASK opens it in its own task.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAppBean.getMarket()))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			// A slide animation replaces the default transition when leaving for the market.
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			
			break;

		default:
			break;
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_more_apps);
		mContext = getApplicationContext();
		
		initViews();
	}
	
}
