package com.zenmelin.lrs.manager;

import android.app.Activity;

import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.lrs.module.home.ChatActivity;
import com.zenmelin.lrs.module.home.model.ChatOne;

/** Opens private chats. */
public class ChatTargetHelper {

    public static ChatManager.Target buildTarget(String userId) {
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
}
