/*
 * Holds the signed-in user's strings; only some fields have getters, the rest are set and kept.
 */
package com.bh.sdk;

/** Stand-in for the union SDK's (com.bh.sdk, not served) signed-in user: uid and token go to the game. */
public class LTEntity {
    private String uid, token, channelid, gameid, ext, headimg, nickname, sex, logintype;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getChannelid() { return channelid; }
    public void setChannelid(String channelid) { this.channelid = channelid; }
    public void setGameid(String gameid) { this.gameid = gameid; }
    public void setExt(String ext) { this.ext = ext; }
    public void setHeadimg(String headimg) { this.headimg = headimg; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public void setSex(String sex) { this.sex = sex; }
    public String getLogintype() { return logintype; }
    public void setLogintype(String logintype) { this.logintype = logintype; }
}
