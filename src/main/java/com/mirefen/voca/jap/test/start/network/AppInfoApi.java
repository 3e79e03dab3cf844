package com.mirefen.voca.jap.test.start.network;

import com.mirefen.voca.jap.test.start.bean.settings.MoreAppsJSON;
import com.mirefen.voca.jap.test.start.bean.settings.NewAppJSON;
import com.mirefen.voca.jap.test.start.bean.settings.UpdateJSON;

public interface AppInfoApi {

	@h.y.f_2("android/update/com.example.voca.jap.test.start.json")
	h.b_2<UpdateJSON> getUpdate();

	@h.y.f_2("android/more_apps/more_apps.json")
	h.b_2<MoreAppsJSON> getMoreApps();

	@h.y.f_2("android/new_app/com.example.voca.jap.test.start.json")
	h.b_2<NewAppJSON> getNewApp();

}
