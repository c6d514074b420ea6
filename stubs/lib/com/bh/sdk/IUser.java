package com.bh.sdk;

import android.app.Activity;

/** Stand-in for the union SDK's (com.bh.sdk, not served) user interface of a channel adapter. */
public interface IUser {
    void login(Activity activity);
    void logout(Activity activity);
    void accountcenter(Activity activity);
    void exitgame(Activity activity);
    boolean isltexitgame();
    void showwindowmanager(Activity activity, boolean isshow);
    void sendRoleInfo(RoleInfo roleinfo, LTEntity entity);
    String Extension();
    int IsMusic();
    boolean IsShowMoreGames();
    void MoreGames();
}
