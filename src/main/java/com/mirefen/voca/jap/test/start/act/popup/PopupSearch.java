package com.mirefen.voca.jap.test.start.act.popup;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.common.web.DictionaryPage;

/**
 * Dictionary popup for the "word" extra. It loads a lookup page and sends the word to the server.
 */
public class PopupSearch extends AppCompatActivity {

	// bind views
	private WebView mWebView;

	
	// private method --------------------------------------------------------------------------
	/**
	 * intent로 넘어온 파라미터 값을 처리한다.
	 */
	private void initContent() {

		// Must run first, because performSearch uses mWebView.
		setupWebView();

		// intent로 넘어온 단어 파라미터
		String word = getIntent().getStringExtra("word");
		// null check
		if (word != null) {
			// Web view에 검색 쿼리 실행
			performSearch(word);
			
			// 발음 재생
			DictionaryPage.sendSearchedWord(this, word.trim());
		}
	}
	
	
	/**
	 * 검색 결과를 보여주는 Web View
	 */
	private void setupWebView() {
		// bind views
		mWebView = findViewById(R.id.web);
		// Color 0 is fully transparent, so the popup background shows through the page.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		
		WebSettings webSettings = mWebView.getSettings();
		// LOAD_NO_CACHE always fetches from the network and never reads the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	
	private void performSearch(String word) {

		DictionaryPage.loadDictionaryPage(this, mWebView, word);
	}
	
	
	// callback methods --------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.popup_search);

		// Runs after setContentView, because setupWebView looks up the WebView by id.
		initContent();
	}
	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history. The popup closes only when there is
		// nothing to go back to.
		if ((mWebView != null) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
