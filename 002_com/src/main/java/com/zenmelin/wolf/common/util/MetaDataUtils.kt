/*
 * Reads a value from the app's manifest meta-data by key and returns it as a string. A missing
 * key, missing meta-data or any exception during the lookup gives an empty string.
 */
package com.zenmelin.wolf.common.util

import android.content.Context
import android.content.pm.PackageManager

object MetaDataUtils {

    //查询配置文件的metaData
    fun getMetaValueByKey(context: Context, key: String): String {
        return try {
            val applicationInfo = context
                .packageManager
                ?.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
            applicationInfo?.metaData?.get(key)?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
