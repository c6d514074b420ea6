package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMediaObject;

/**
 * Stand-in for the Umeng share SDK's (com.umeng.socialize, not served) share request: hands the
 * link to the platform's app as a plain text share (MORE: the system's share chooser). A platform
 * whose app is not installed answers onError, as the SDK does.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMediaObject media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        // Only the title and URL go out, as plain text; the SDK also sends the description and
        // thumbnail.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, media.getTitle())
                .putExtra(Intent.EXTRA_TEXT, media.toUrl());
        String app = platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE ? "com.tencent.mm"
                : platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE ? "com.tencent.mobileqq" : null;
        if (app == null) {
            activity.startActivity(Intent.createChooser(send, null));
        } else {
            try {
                activity.getPackageManager().getPackageInfo(app, 0);
            } catch (PackageManager.NameNotFoundException e) {
                if (listener != null) listener.onError(platform, new IllegalStateException("没有安装客户端：" + app));
                return;
            }
            activity.startActivity(send.setPackage(app));
        }
        // This is reported as soon as the app is launched, not after the user returns as in the
        // SDK, and onCancel never comes.
        if (listener != null) listener.onResult(platform);
    }
}
