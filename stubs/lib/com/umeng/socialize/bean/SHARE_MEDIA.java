package com.umeng.socialize.bean;

/** Stand-in for the Umeng share SDK's (com.umeng.socialize, not served) platforms. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, MORE
}
