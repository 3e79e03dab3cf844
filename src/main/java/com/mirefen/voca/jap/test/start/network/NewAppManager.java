/*
 * Tracks a promoted "new app" whose details are kept in preferences. downloadNewApp fetches the
 * new-app list asynchronously and stores the date, icon path, market and description for the
 * device language when they differ from what is saved. downloadIcon later reads the stored icon
 * path and saves that file into the app's files directory, and getIconPath rebuilds the same local
 * path for display. getRandomDesc picks one of the "/"-separated description parts.
 */
package com.mirefen.voca.jap.test.start.network;

import android.content.Context;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.bean.settings.NewAppInfo;
import com.mirefen.voca.jap.test.start.bean.settings.NewAppJSON;
import com.mirefen.voca.jap.test.start.format.StoragePaths;
import com.mirefen.voca.jap.test.start.util.LocaleUtil;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.quiz.TestQuestionFactory;

import com.orhanobut.logger.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewAppManager {

	/**
	 * Set by downloadNewApp and read inside its response callback, so it holds the most recent
	 * context passed in.
	 */
	public static Context appContext = null;

	public static void downloadNewApp(Context context) {
		Logger.d("downloadNewApp");
		appContext = context;
		Call<NewAppJSON> call = StorageApiClient.getInstance().getApi().getNewApp();
		call.enqueue(new Callback<NewAppJSON>() {
			@Override
			public void onFailure(Call<NewAppJSON> call, Throwable throwable) {
				Logger.d(throwable.getMessage());
			}

			@Override
			public void onResponse(Call<NewAppJSON> call, Response<NewAppJSON> response) {
				if(response != null) {
					NewAppJSON apps = response.body();
					if(apps != null && apps.getNewAppInfoList().size() > 0) {
						// When no entry matches the language, this is an empty NewAppInfo and the
						// icon check below skips storing.
						NewAppInfo newAppInfo = AppDetailLoader.findNewApp(apps.getNewAppInfoList(), LocaleUtil.getLanguageCode(appContext));
						// The defaults mean that on first run the stored icon is empty, so any
						// entry with an icon is saved.
						String prevNewAppDate = PrefsHelper.getString2(appContext, "NEW_APP_DATE", "2010-01-01");
						String prevNewAppIcon = PrefsHelper.getString2(appContext, "NEW_APP_ICON", "");
						// Saves when an icon exists and either nothing was saved before or the
						// server date differs from the saved one, e.g. saved "2010-01-01" against
						// server "2011-05-01" triggers a save.
						if((newAppInfo.getIcon() != null && "".equals(prevNewAppIcon)) || (newAppInfo.getIcon() != null && !prevNewAppDate.equals(newAppInfo.getDate()))) {
                            PrefsHelper.putString(appContext, "NEW_APP_DATE", newAppInfo.getDate());
                            PrefsHelper.putString(appContext, "NEW_APP_ICON", newAppInfo.getIcon());
                            PrefsHelper.putString(appContext, "NEW_APP_MARKET", newAppInfo.getMarket());
                            // The description is stored as one string; getRandomDesc splits it on
                            // "/".
                            PrefsHelper.putString(appContext, "NEW_APP_DESC", newAppInfo.getDesc());
						}
					}
				}
			}
		});
	}

	/**
	 * Does nothing until downloadNewApp has stored an icon path; the remote URL is the string
	 * resource base URL plus that relative path, and the file name matches what getIconPath
	 * returns.
	 */
	public static void downloadIcon(Context context) {
		String newAppIcon = PrefsHelper.getString2(context, "NEW_APP_ICON", "");
		if(!"".equals(newAppIcon)) {
			String baseUrl = ServerBase.of(context.getString(R.string.base_url));
			PRDownloaderConfig.Builder configBuilder = PRDownloaderConfig.newBuilder();
			// Both timeouts are in milliseconds, so 30 seconds each.
			configBuilder.setReadTimeout(30000);
			configBuilder.setConnectTimeout(30000);
			PRDownloader.initialize(context, configBuilder.build());
			DownloadRequest newAppIconRequest = PRDownloader.download(baseUrl + newAppIcon, StoragePaths.getFilesDirPath(context), getFileName(newAppIcon)).build();
			newAppIconRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {

						@Override
						public void onStartOrResume() {

						}

					});
			newAppIconRequest.setOnPauseListener(new OnPauseListener() {

						@Override
						public void onPause() {

						}

					});
			newAppIconRequest.setOnCancelListener(new OnCancelListener() {
					});
			newAppIconRequest.setOnProgressListener(new OnProgressListener() {

						@Override
						public void onProgress(Progress progress) {

						}
					});
			// Completion and errors are not reported to callers, so getIconPath may point to a
			// file that is not there yet.
			newAppIconRequest.start(new OnDownloadListener() {

						@Override
						public void onDownloadComplete() {

						}

						@Override
						public void onError(com.downloader.Error error) {

						}
					});
		}
	}

	/**
	 * Returns the part after the last "/", e.g. "icon/app.png" gives "app.png"; a string without
	 * "/" gives "", and "/" alone gives "" because split drops trailing empty strings and leaves
	 * no parts.
	 */
	public static String getFileName(final String str) {
		if(str.contains("/")) {
			String[] split = str.split("/");
			if(split.length > 0) {
				return split[split.length-1];
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * An empty stored value splits into one empty part, so the result is then "".
	 */
	public static String getRandomDesc(Context context) {
		String desc = "";
		String packedDesc = PrefsHelper.getString2(context, "NEW_APP_DESC", "");
		String[] split = packedDesc.split("/");
		if(split.length > 0) {
			int index = TestQuestionFactory.randomIndex(split.length);
			desc = split[index];
		}
		return desc;
	}

	/**
	 * Returns "" when no icon has been stored, otherwise the path under the files directory where
	 * downloadIcon saves it.
	 */
	public static String getIconPath(Context context) {
		String newAppIcon = PrefsHelper.getString2(context, "NEW_APP_ICON", "");
		if(!"".equals(newAppIcon)) {
			return StoragePaths.getFilesDirPath(context) + "/" + getFileName(newAppIcon);
		} else {
			return "";
		}
	}
}
