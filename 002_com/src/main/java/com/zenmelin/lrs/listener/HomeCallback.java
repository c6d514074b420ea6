/*
 * Codes are plain ints, so an unlisted value also reaches onHeaderAction. onFriendClick passes the
 * tapped FriendSimple.
 */
package com.zenmelin.lrs.listener;

import com.zenmelin.lrs.http.result.FriendResponse;

/** What the home's header and dialogs ask of the home. */
public interface HomeCallback {

    /** 0 opens the home guide, 1 loads new messages, -1001 opens the friend list. */
    void onHeaderAction(int what);

    void onFriendClick(FriendResponse.FriendSimple friend);
}
