package com.mirefen.voca.jap.test.start.network;

import h.s;

public class AppServerClient {

    private static AppServerClient instance = new AppServerClient();
    private s retrofit;
    private VocaApi api;

    private AppServerClient() {
        s.b_2 builder = new s.b_2();
        builder.b("https://app.vocaserver.example/");
        builder.a(h.x.a.a_2.f());
        retrofit = builder.d();
        api = retrofit.b(VocaApi.class);
    }

    public static AppServerClient getInstance() {
        return instance;
    }

    public VocaApi getApi() {
        return api;
    }

}
