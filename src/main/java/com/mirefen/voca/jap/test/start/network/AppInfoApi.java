/*
 * Declares the GET endpoints for update, more-apps and new-app JSON files, resolved against the
 * base URL set up in StorageApiClient.
 */
package com.mirefen.voca.jap.test.start.network;

import com.mirefen.voca.jap.test.start.bean.settings.MoreAppsJSON;
import com.mirefen.voca.jap.test.start.bean.settings.NewAppJSON;
import com.mirefen.voca.jap.test.start.bean.settings.UpdateJSON;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AppInfoApi {

	@GET("android/update/com.example.voca.jap.test.start.json")
	Call<UpdateJSON> getUpdate();

	@GET("android/more_apps/more_apps.json")
	Call<MoreAppsJSON> getMoreApps();

	@GET("android/new_app/com.example.voca.jap.test.start.json")
	Call<NewAppJSON> getNewApp();

}
