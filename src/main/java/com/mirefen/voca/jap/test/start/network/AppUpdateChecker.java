/*
 * Checks once for a newer app version and opens the update popup when one exists. checkUpdate
 * fetches the update list asynchronously through StorageApiClient, picks the entry for the device
 * language, and compares its version with the installed versionName using a numeric encoding from
 * parseVersion. Failures are only logged, and no popup opens when the body is missing or the list
 * is empty.
 */
package com.mirefen.voca.jap.test.start.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.mirefen.voca.jap.test.start.act.popup.PopupUpdate;
import com.mirefen.voca.jap.test.start.bean.settings.UpdateInfo;
import com.mirefen.voca.jap.test.start.bean.settings.UpdateJSON;
import com.mirefen.voca.jap.test.start.util.LocaleUtil;

import com.orhanobut.logger.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class AppUpdateChecker {
	
	public static void checkUpdate(Activity act) {
		final Activity activity = act;

		// enqueue returns right away; on Android, Retrofit delivers the callbacks on the main
		// thread, which is why startActivity can be called from onResponse.
		Call<UpdateJSON> call = StorageApiClient.getInstance().getApi().getUpdate();
		call.enqueue(new Callback<UpdateJSON>() {
			@Override
			public void onFailure(Call<UpdateJSON> call, Throwable throwable) {
				Logger.d(throwable.getMessage());
			}

			@Override
			public void onResponse(Call<UpdateJSON> call, Response<UpdateJSON> response) {
				if(response != null) {
					UpdateJSON updates = response.body();
					if(updates != null && updates.getUpdate().size() > 0) {
						UpdateInfo updateInfo = findUpdateInfo(updates.getUpdate(), LocaleUtil.getLanguageCode(activity));
						if(updateInfo != null) {
							if(isUpdateAvailable(activity, updateInfo.getVer())) {
						        Intent intent = new Intent(activity, PopupUpdate.class);
				        		// NEW_TASK lets the start go through the stored activity reference
				        		// from the callback, and CLEAR_TOP reuses an existing PopupUpdate
				        		// instead of stacking a new one.
				        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("ver", updateInfo.getVer());
								intent.putExtra("desc", updateInfo.getDesc());
				        		activity.startActivity(intent);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Returns true only when the server version encodes to a larger number than the installed one;
	 * a missing package leaves the result false.
	 */
	private static boolean isUpdateAvailable(Context context, final String latestVer) {
		boolean isUpdateAvailable = false;
		try {
			int currentVersion = parseVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			int latestVersion = parseVersion(latestVer);
			if(latestVersion > currentVersion) {
				isUpdateAvailable = true;
			} else {
				isUpdateAvailable = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isUpdateAvailable;
	}
	
	/**
	 * First entry whose language code matches, otherwise a new empty UpdateInfo, so the result is
	 * never null.
	 */
	private static UpdateInfo findUpdateInfo(ArrayList<UpdateInfo> updateList, String languageCode) {
		UpdateInfo currentUpdate = new UpdateInfo();
		for(int i=0; i<updateList.size(); i++) {
			if(languageCode.equals(updateList.get(i).getLan_code())) {
				currentUpdate = updateList.get(i);
				break;
			}
		}
		return currentUpdate;
	}
	
	/**
	 * Weights part i by 1000000/100^i, e.g. "1.2.3" gives 1000000 + 20000 + 300 = 1020300; the
	 * order holds only while each part is below 100, null gives 0, and a non-numeric part throws
	 * NumberFormatException.
	 */
	private static int parseVersion(String versionString) {
		int parsedVersion = 0;
		if(versionString != null) {
			String[] splittedVersionString = versionString.split("\\.");
			if(splittedVersionString.length > 0) {
				for(int i=0; i<splittedVersionString.length; i++) {
					double power = Math.pow(100, i);
					double division = 1000000 / power;
					parsedVersion += Integer.parseInt(splittedVersionString[i]) * division;
				}
			}
		}
		return parsedVersion;
	}

}
