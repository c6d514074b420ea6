/*
 * Builds the Retrofit ApiService once, on first call, from OkHttp with Gson conversion and RxJava2
 * call adapters. Every accessor returns that one instance.
 */
package com.zenmelin.lrs.http;

import com.zenmelin.lrs.AppController;
import com.zenmelin.lrs.R;
import com.zenmelin.lrs.http.service.ApiService;
import com.zenmelin.lrs.manager.UserManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one client of the game server (address: the app's game_server_url setting). Every request
 * after the sign-in carries the session token in the "token" header. rx() holds the client; the
 * other accessors are the names the screens call it by.
 */
public class LrsHttpClient {

    private static ApiService api;

    /**
     * synchronized so that concurrent first calls cannot build two clients.
     */
    public static synchronized ApiService rx() {
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        // The token is read per request rather than when the client is built, so a
                        // token set later still goes out. While the token is null the request is
                        // sent unchanged.
                        String token = UserManager.get().getToken();
                        // header replaces any "token" header the request already had.
                        return chain.proceed(token == null ? request : request.newBuilder().header("token", token).build());
                    })
                    .build();
            // The base URL is read from resources only once, so a later change of the setting
            // never reaches the built client. Retrofit also rejects a base URL that does not end
            // in a slash.
            api = new Retrofit.Builder()
                    .baseUrl(AppController.getContext().getString(R.string.game_server_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return api;
    }

    public static ApiService getInstance() {
        return rx();
    }

    public static ApiService getApiService() {
        return rx();
    }

    public static ApiService api() {
        return rx();
    }

    public static ApiService apiService() {
        return rx();
    }
}
