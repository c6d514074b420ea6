/*
 * One shared Session, reached through getInstance().getSession(), records the user ids of opened
 * conversations, and queryStatus answers whether an id was opened. Ids are only added, so a
 * conversation stays open for the life of the process.
 */
package com.zenmelin.app.chat;

import com.zenmelin.wolf.common.callback.SimpleCallback;

import java.util.LinkedHashSet;
import java.util.Set;

/** The app's private chats: one session holding the conversations opened since sign-in. */
public class ChatManager {

    /** Whom a conversation is with. */
    public static class Target {
        public final String userId;

        public Target(String userId) {
            this.userId = userId;
        }
    }

    public static class Session {
        /**
         * Keyed by user id, so opening the same target twice keeps one entry; LinkedHashSet keeps
         * the order in which conversations were first opened.
         */
        private final Set<String> conversations = new LinkedHashSet<>();

        /** A conversation with the target is opened (kept from now on). */
        public synchronized void open(Target target) {
            conversations.add(target.userId);
        }

        /** Answers whether there is a conversation with the target. */
        public void queryStatus(Target target, SimpleCallback<Boolean> callback) {
            boolean open;
            // Only the lookup holds the lock; the callback runs after the lock is released, on the
            // caller's thread, so a slow callback does not block open.
            synchronized (this) {
                open = conversations.contains(target.userId);
            }
            callback.onResult(open);
        }
    }

    private static final ChatManager INSTANCE = new ChatManager();
    private final Session session = new Session();

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    public Session getSession() {
        return session;
    }
}
