/*
 * Unfollows another user through the game server and, on success, tells listening screens about
 * the new relation over the default EventBus. The single shared instance keeps no state.
 */
package com.zenmelin.lrs.manager;

import com.zenmelin.lrs.event.RelationChangeEvent;
import com.zenmelin.lrs.http.LrsHttpClient;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Single;

/** The viewer's relations to other users. */
public class RelationManager {

    private static final RelationManager INSTANCE = new RelationManager();

    public static RelationManager getInstance() {
        return INSTANCE;
    }

    /**
     * userId stops following targetId (userId is the signed-in viewer, whom the server knows by
     * the session). True when the server agreed; screens hear the new relation.
     */
    public Single<Boolean> removeRelation(final String targetId, String userId) {
        return LrsHttpClient.getInstance().unfollow(targetId)
                .map(result -> {
                    if (result.isSuccess()) {
                        // The relation posted is the one in the server's reply, not one worked out
                        // here.
                        EventBus.getDefault().post(new RelationChangeEvent(targetId, result.data.relation));
                    }
                    return result.isSuccess();
                })
                .first(false);
    }
}
