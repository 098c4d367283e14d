/*
 * Builds Retrofit API clients over an OkHttp client that pins a public key, uses 30-second
 * timeouts and converts with Gson. getInstance creates one process-wide instance with
 * double-checked locking. The Context and base URL of the first call fix its setup, and later
 * arguments are ignored.
 */
package org.elletor.net;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestApiManager {

    /**
     * Volatile, so the unlocked null check sees only a fully constructed instance.
     */
    private static volatile RestApiManager mInstance;

    public static RestApiManager getInstance(Context ctx, String baseUrl) {
        if (mInstance == null)
            synchronized (RestApiManager.class) {
                if (mInstance == null) {
                    mInstance = new RestApiManager(ctx, baseUrl);
                }
            }
        return mInstance;
    }

    private final Retrofit.Builder mRetrofitBuilder;
    private final String mBaseUrl;
    private Context mContext;

    private RestApiManager(Context ctx, String baseUrl) {
        mContext = ctx;
        mBaseUrl = baseUrl;

        // Pin the server's public key for both host names
        String hostname = "service.example";
        String firstKey = "sha256/mdT/eaYzUYsnCjkGFJqmdjwkXYlgi5Ra1lcfJ5wSYVo=";
        // Connections to either of these hosts fail unless the server's certificate chain holds a
        // key matching this pin; other hosts are not pinned.
        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add(hostname, firstKey)
                .add("www.service.example",firstKey)
                .build();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .certificatePinner(certificatePinner)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        mRetrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(new Gson()));

    }

    public <T> T create(Class<T> interfaceClass) {
        // Each call builds a new Retrofit from the shared builder, and all of them share the one
        // OkHttp client.
        return mRetrofitBuilder.build().create(interfaceClass);
    }

}
