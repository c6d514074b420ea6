/*
 * Wraps one HTTP PUT of a file in a cold Observable. Each subscription runs the upload again on
 * the subscribing thread, so callers choose a scheduler.
 */
package com.zenmelin.lrs.http;

import com.zenmelin.lrs.AppController;
import com.zenmelin.lrs.R;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a local file to the object storage (address: the app's oss_url setting) and emits the
 * URL it can be fetched from. Nothing is sent until the result is subscribed to.
 */
public class OssUploader {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * @param name the object's name in the bucket; null names it after the file, made unique
     * @param overwrite whether an object of that name may be replaced (else the upload fails)
     */
    public static Observable<String> upload(String path, String bucket, String name, boolean overwrite) {
        return Observable.fromCallable(() -> {
            File file = new File(path);
            // For example, photo.jpg uploaded at millisecond 1234 is named 1234_photo.jpg, and two
            // uploads of the same file name in one millisecond get the same name.
            HttpUrl url = HttpUrl.get(AppController.getContext().getString(R.string.oss_url)).newBuilder()
                    .addPathSegment(bucket)
                    .addPathSegment(name != null ? name : System.currentTimeMillis() + "_" + file.getName())
                    .build();
            // The overwrite flag travels only in the request's query, and the URL returned below
            // leaves it out.
            Request request = new Request.Builder()
                    .url(url.newBuilder().addQueryParameter("overwrite", String.valueOf(overwrite)).build())
                    .put(RequestBody.create(MediaType.get("application/octet-stream"), file))
                    .build();
            // try-with-resources closes the response. A non-2xx status becomes an IOException,
            // which the Observable delivers to onError.
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) throw new IOException("upload of " + path + " failed: HTTP " + response.code());
            }
            return url.toString();
        });
    }
}
