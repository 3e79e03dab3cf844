package com.mirefen.voca.jap.test.start.network;

import h.s;

public class StorageApiClient {

    private static StorageApiClient instance = new StorageApiClient();
    private s retrofit;
    private AppInfoApi api;

    private StorageApiClient() {
        s.b_2 builder = new s.b_2();
        builder.b("https://storage.googleapis.com/example-server_contents/");
        builder.a(h.x.a.a_2.f());
        retrofit = builder.d();
        api = retrofit.b(AppInfoApi.class);
    }

    public static StorageApiClient getInstance() {
        return instance;
    }

    public AppInfoApi getApi() {
        return api;
    }

}
