/*
 * A stateless static helper that hands an ad's url to whatever installed app handles ACTION_VIEW
 * for it.
 */
package com.zenmelin.lrs.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenmelin.wolf.common.util.ToastUtil;

/** Opens a tapped ad: its link in the phone's browser; an ad without a link opens nothing. */
public final class AdHelper {

    private AdHelper() {
    }

    public static void openAd(Activity activity, AdClickParams params) {
        // A null activity, null params or an empty or null url returns quietly, with no toast.
        if (activity == null || params == null || TextUtils.isEmpty(params.getUrl())) return;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(params.getUrl())));
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("无法打开链接");
        }
    }
}
