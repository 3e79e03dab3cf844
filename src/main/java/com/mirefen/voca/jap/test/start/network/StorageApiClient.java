/*
 * Holds one Retrofit client, built eagerly when the class loads, that reads static JSON files from
 * cloud storage with Gson conversion and exposes the AppInfoApi endpoints created from it.
 */
package com.mirefen.voca.jap.test.start.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StorageApiClient {

    private static StorageApiClient instance = new StorageApiClient();
    private Retrofit retrofit;
    private AppInfoApi api;

    private StorageApiClient() {
        Retrofit.Builder builder = new Retrofit.Builder();
        // The trailing slash keeps the relative AppInfoApi paths under this bucket folder instead
        // of replacing its last segment.
        builder.baseUrl(ServerBase.of("https://storage.googleapis.com/example-server_contents/"));
        builder.addConverterFactory(GsonConverterFactory.create());
        retrofit = builder.build();
        api = retrofit.create(AppInfoApi.class);
    }

    public static StorageApiClient getInstance() {
        return instance;
    }

    public AppInfoApi getApi() {
        return api;
    }

}
