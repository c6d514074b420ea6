/*
 * Static helpers that check for a null activity or chat before starting ChatActivity.
 */
package com.zenmelin.lrs.manager;

import android.app.Activity;

import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.lrs.callback.ResultCallback;
import com.zenmelin.lrs.module.home.ChatActivity;
import com.zenmelin.lrs.module.home.model.ChatOne;

/** Opens private chats. */
public class ChatTargetHelper {

    public static ChatManager.Target buildTarget(String userId) {
        // This only wraps the id; userId is not checked here.
        return new ChatManager.Target(userId);
    }

    /**
     * Opens the chat with chatOne over activity (nothing without an activity). mine: chatOne is
     * the signed-in user, whose own messages open.
     */
    public static void openChat(Activity activity, ChatOne chatOne, boolean mine) {
        if (activity != null && chatOne != null) {
            ChatActivity.start(activity, chatOne, mine);
        }
    }

    /**
     * Opens the chat with chatOne, carrying extra when one is given (else chatOne's own); opened,
     * when given, hears whether the chat could open.
     */
    public static void openChatWith(Activity activity, ChatOne chatOne, Object extra, ResultCallback<Boolean> opened) {
        // open is worked out once, so the callback reports whether the start was attempted, not
        // what the chat screen does afterward.
        boolean open = activity != null && chatOne != null;
        if (open) {
            ChatActivity.start(activity, extra == null ? chatOne : chatOne.withExtra(extra));
        }
        // The callback runs at once on the caller's thread, after the start call. It gets false
        // when the activity or the chat was null.
        if (opened != null) {
            opened.onResult(open);
        }
    }
}
