/*
 * Holds one Retrofit client, built eagerly when the class loads, that talks to the vocabulary
 * server with Gson conversion and exposes the VocaApi endpoints created from it.
 */
package com.mirefen.voca.jap.test.start.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppServerClient {

    private static AppServerClient instance = new AppServerClient();
    private Retrofit retrofit;
    private VocaApi api;

    private AppServerClient() {
        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit requires the base URL to end with a slash so that the relative VocaApi paths
        // resolve under it.
        builder.baseUrl(ServerBase.of("https://app.vocaserver.example/"));
        builder.addConverterFactory(GsonConverterFactory.create());
        retrofit = builder.build();
        api = retrofit.create(VocaApi.class);
    }

    public static AppServerClient getInstance() {
        return instance;
    }

    public VocaApi getApi() {
        return api;
    }

}
