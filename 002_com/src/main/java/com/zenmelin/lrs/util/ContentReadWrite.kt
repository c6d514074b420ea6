/*
 * The callable runs on subscription, not when assetList is called, so the file read happens on
 * whatever scheduler the subscriber chooses.
 */
package com.zenmelin.lrs.util

import android.content.Context
import com.google.gson.Gson
import io.reactivex.Observable
import java.io.InputStreamReader

/** Reads the app's bundled content. */
object ContentReadWrite {

    /** The JSON array in assets/<dir><name> as a list of T; a missing or bad file is an error of the Observable. */
    @JvmStatic
    fun <T> assetList(context: Context, type: Class<Array<T>>, dir: String, name: String): Observable<List<T>> =
            Observable.fromCallable {
                // dir is joined to name as given, so it must end with "/", as in "data/" +
                // "list.json". use closes the reader even when Gson throws.
                InputStreamReader(context.assets.open(dir + name), Charsets.UTF_8).use { reader ->
                    Gson().fromJson(reader, type).toList()
                }
            }
}
