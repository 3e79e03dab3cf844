/*
 * Shows the details of one app inside a WebView and picks per-language entries out of server
 * lists. loadAppDetail configures the WebView and loads an HTML page assembled in memory by
 * buildDocument, which joins shared HtmlSnippets pieces with a head and body built here.
 * findMoreApp and findNewApp each scan a list for the first entry whose language code matches, and
 * return an empty bean instead of null when nothing matches.
 */
package com.mirefen.voca.jap.test.start.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.bean.settings.AppBean;
import com.mirefen.voca.jap.test.start.bean.settings.MoreApps;
import com.mirefen.voca.jap.test.start.bean.settings.NewAppInfo;
import com.mirefen.voca.jap.test.start.format.HtmlSnippets;

import java.util.ArrayList;

public class AppDetailLoader {

	@SuppressLint("SetJavaScriptEnabled")
	public static void loadAppDetail(final Context ctx, WebView wv, AppBean bean) {
		
		WebSettings webSettings = wv.getSettings();
		// Fixes the starting zoom at 100 percent; together with the wide viewport and overview
		// mode below, the page is laid out to fit the screen width.
		wv.setInitialScale(100);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// Never uses the WebView cache, so every load renders the current bean values.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		wv.loadDataWithBaseURL(null, buildDocument(ctx, bean), "text/html", "UTF-8", null);
		
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Delegates to the default WebViewClient, which returns false, so links open
				// inside this WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

	}

	/**
	 * Returns the first entry whose language code equals languageCode, or a new empty MoreApps
	 * when the list is null or has no match, so callers never get null; languageCode must not be
	 * null once the list has entries.
	 */
	public static MoreApps findMoreApp(ArrayList<MoreApps> appList, String languageCode) {
		MoreApps moreAppInfo = new MoreApps();
		if(appList != null) {
			for(int i=0; i<appList.size(); i++) {
				if(languageCode.equals(appList.get(i).getLan_code())) {
					moreAppInfo = appList.get(i);
					break;
				}
			}
		}
		return moreAppInfo;
	}
	
	/**
	 * Same lookup as findMoreApp for NewAppInfo; NewAppManager relies on it returning an empty
	 * object whose fields it then null-checks.
	 */
	public static NewAppInfo findNewApp(ArrayList<NewAppInfo> newAppList, String languageCode) {
		NewAppInfo newAppInfo = new NewAppInfo();
		if(newAppList != null) {
			for(int i=0; i<newAppList.size(); i++) {
				if(languageCode.equals(newAppList.get(i).getLan_code())) {
					newAppInfo = newAppList.get(i);
					break;
				}
			}
		}
		return newAppInfo;
	}
	
	/**
	 * Bean text goes into the page unescaped, so any markup in the title, description or review
	 * renders as HTML; this method also closes both the body and html tags.
	 */
	private static String buildPageHtml(Context ctx, AppBean bean) {
		String html = "";
		
		html += "<body>";
		html += "<div class='title'><span class='highlight'>" + bean.getTitle() + "</span></div>";
		html += "<div class='desc'>" + bean.getDesc() + "</div>";
		html += "<div class='title'><span class='highlight'>" + ctx.getString(R.string.settings_apps_review) + "</span></div>";
		html += "<div class='desc'>" + bean.getReview() + "</div>";
		html += "</body></html>";
		return html;
	}
	
	private static String buildHead(Context ctx) {
		String html = "";
		
		html += "<meta name='viewport' content='initial-scale=1, maximum-scale=1'>";
		html += "<link rel='stylesheet' type='text/css' href='file:///android_asset/css/reset.css'>";
		html += "<link rel='stylesheet' type='text/css' href='file:///android_asset/css/apps.css'>";

		html += "<style type='text/css'>";
		html += "</style>";

		return html;
	}
	
	/**
	 * Order matters: document start, head content, head end, then body, which produces one
	 * well-formed page.
	 */
	private static String buildDocument(Context ctx, AppBean bean) {
		String html = "";
		html += HtmlSnippets.documentStart();
		html += buildHead(ctx);
		html += HtmlSnippets.headEnd();
		html += buildPageHtml(ctx, bean);
		return html;
	}

}
