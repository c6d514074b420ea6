/*
 * The calls a presenter makes on the home screen; HomeFragment implements them, and its fragment
 * base supplies getContext.
 */
package com.zenmelin.lrs.module.home;

import android.content.Context;

/** The home as its presenter drives it. */
public interface HomeView {

    Context getContext();

    void showMessage(String msg);

    void showLoading(String msg);

    void hideLoading();

    /** Opens the game the player chose last (a room to create, or one to match). */
    void startGame();

    void hideMatchingDialog();

    void showNewbieGuide();
}
