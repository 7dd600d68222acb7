package com.elrinix.track.network;

import com.elrinix.track.utils.Utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds only static state. Every createService call reuses the same client builder and logging
 * interceptor.
 */
public abstract class ServiceGenerator {

    private static Retrofit.Builder builder;

    private static HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    /**
     * Builds a new Retrofit instance and a new OkHttpClient on each call, so services from
     * separate calls share no connection pool.
     */
    public static <S> S createService(Class<S> serviceClass) {
        builder = new Retrofit.Builder().baseUrl(Utils.BASE_URL).addConverterFactory(GsonConverterFactory.create());

        // Request bodies carry passwords and OTPs, so only request/response lines are logged
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // The builder is shared, so the interceptor is added on the first call only.
        if (!httpClient.interceptors().contains(logging)) {
            httpClient.addInterceptor(logging);
        }

        httpClient.connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS);

        // The client is built after the interceptor and timeouts are set, so it carries both.
        Retrofit retrofit = builder.client(httpClient.build()).build();

        return retrofit.create(serviceClass);
    }
}
