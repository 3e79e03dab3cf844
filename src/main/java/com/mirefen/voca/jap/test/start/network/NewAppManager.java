package com.mirefen.voca.jap.test.start.network;

import android.content.Context;

import b.b.j;

import com.mirefen.voca.jap.test.start.R;
import com.mirefen.voca.jap.test.start.bean.settings.NewAppInfo;
import com.mirefen.voca.jap.test.start.bean.settings.NewAppJSON;
import com.mirefen.voca.jap.test.start.format.StoragePaths;
import com.mirefen.voca.jap.test.start.util.LocaleUtil;
import com.mirefen.voca.jap.test.start.util.PrefsHelper;
import com.mirefen.voca.jap.test.start.quiz.TestQuestionFactory;

import h.r;

public class NewAppManager {

	public static Context appContext = null;

	public static void downloadNewApp(Context context) {
		b.c.a.f_2.b("downloadNewApp");
		appContext = context;
		h.b_2<NewAppJSON> call = StorageApiClient.getInstance().getApi().getNewApp();
		call.B(new h.d_2<NewAppJSON>() {
			@Override
			public void a(h.b_2<NewAppJSON> call, Throwable throwable) {
				b.c.a.f_2.b(throwable.getMessage());
			}

			@Override
			public void b(h.b_2<NewAppJSON> call, r<NewAppJSON> response) {
				if(response != null) {
					NewAppJSON apps = response.a();
					if(apps != null && apps.getNewAppInfoList().size() > 0) {
						NewAppInfo newAppInfo = AppDetailLoader.findNewApp(apps.getNewAppInfoList(), LocaleUtil.getLanguageCode(appContext));
						String prevNewAppDate = PrefsHelper.getString(appContext, "NEW_APP_DATE", "2010-01-01");
						String prevNewAppIcon = PrefsHelper.getString(appContext, "NEW_APP_ICON", "");
						if((newAppInfo.getIcon() != null && "".equals(prevNewAppIcon)) || (newAppInfo.getIcon() != null && !prevNewAppDate.equals(newAppInfo.getDate()))) {
                            PrefsHelper.putString(appContext, "NEW_APP_DATE", newAppInfo.getDate());
                            PrefsHelper.putString(appContext, "NEW_APP_ICON", newAppInfo.getIcon());
                            PrefsHelper.putString(appContext, "NEW_APP_MARKET", newAppInfo.getMarket());
                            PrefsHelper.putString(appContext, "NEW_APP_DESC", newAppInfo.getDesc());
						}
					}
				}
			}
		});
	}

	public static void downloadIcon(Context context) {
		String newAppIcon = PrefsHelper.getString(context, "NEW_APP_ICON", "");
		if(!"".equals(newAppIcon)) {
			String baseUrl = context.getString(R.string.base_url);
			b.b.h_2.b_2 configBuilder = b.b.h_2.f();
			configBuilder.c(30000);
			configBuilder.b(30000);
			b.b.g_2.c(context, configBuilder.a());
			b.b.r.a_2 newAppIconRequest = b.b.g_2.b(baseUrl + newAppIcon, StoragePaths.getFilesDirPath(context), getFileName(newAppIcon)).a();
			newAppIconRequest.F(new b.b.f_2() {

						@Override
						public void a() {

						}

					});
			newAppIconRequest.D(new b.b.d_2() {

						@Override
						public void onPause() {

						}

					});
			newAppIconRequest.C(new b.b.b_2() {
					});
			newAppIconRequest.E(new b.b.e_2() {

						@Override
						public void a(j downloadError) {

						}
					});
			newAppIconRequest.K(new b.b.c_2() {

						@Override
						public void a() {

						}

						@Override
						public void b(b.b.a_2 action) {

						}
					});
		}
	}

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

	public static String getRandomDesc(Context context) {
		String desc = "";
		String packedDesc = PrefsHelper.getString(context, "NEW_APP_DESC", "");
		String[] split = packedDesc.split("/");
		if(split.length > 0) {
			int index = TestQuestionFactory.randomIndex(split.length);
			desc = split[index];
		}
		return desc;
	}

	public static String getIconPath(Context context) {
		String newAppIcon = PrefsHelper.getString(context, "NEW_APP_ICON", "");
		if(!"".equals(newAppIcon)) {
			return StoragePaths.getFilesDirPath(context) + "/" + getFileName(newAppIcon);
		} else {
			return "";
		}
	}
}
