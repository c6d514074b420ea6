/*
 * Alias accessor that returns the same lazily built ApiService as LrsHttpClient.rx().
 */
package com.zenmelin.lrs.http;

import com.zenmelin.lrs.http.service.ApiService;

/** The game server's calls under the name the silent-wolf screens use. */
public class HttpFactory {
    public static ApiService getApiService() {
        return LrsHttpClient.rx();
    }
}
