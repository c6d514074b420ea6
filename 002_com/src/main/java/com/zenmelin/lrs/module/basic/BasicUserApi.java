/*
 * Wraps the blacklist calls of LrsHttpClient in the reply types the user centre expects.
 * Blacklisting chains a relation lookup after success. Un-blacklisting and failures are reshaped
 * into a reply that carries the server's code and message but no data. The Boolean forms keep only
 * whether the server reported success.
 */
package com.zenmelin.lrs.module.basic;

import com.zenmelin.lrs.http.LrsHttpClient;
import com.zenmelin.lrs.http.Result;
import com.zenmelin.lrs.http.result.FriendResponse;

import io.reactivex.Observable;

/** Blacklist calls of the game server, in the shapes the user centre takes them. */
public class BasicUserApi {

    /**
     * userId (the signed-in viewer, known to the server by the session) blacklists targetId; the
     * reply carries the relation left afterwards.
     */
    public static Observable<Result<FriendResponse.RelationData>> addBlacklist(String userId, final String targetId) {
        // On success the subscriber gets the relation call's reply; on failure no relation call is
        // made.
        return LrsHttpClient.getInstance().black(targetId)
                .flatMap(result -> result.isSuccess()
                        ? LrsHttpClient.getInstance().relation(targetId)
                        : Observable.just(withoutData(result)));
    }

    /** Takes userId off the viewer's blacklist; the reply carries no relation. */
    public static Observable<Result<FriendResponse.RelationData>> removeBlacklist(String userId) {
        return LrsHttpClient.getInstance().unblack(userId).map(BasicUserApi::withoutData);
    }

    /** True when the server blacklisted the user. */
    public static Observable<Boolean> blockUser(String userId) {
        return LrsHttpClient.getInstance().black(userId).map(Result::isSuccess);
    }

    public static Observable<Boolean> unblockUser(String userId) {
        return LrsHttpClient.getInstance().unblack(userId).map(Result::isSuccess);
    }

    private static Result<FriendResponse.RelationData> withoutData(Result<Object> result) {
        // Only code and message are copied; data stays unset, so callers check the code before
        // reading it.
        Result<FriendResponse.RelationData> copy = new Result<>();
        copy.code = result.code;
        copy.message = result.message;
        return copy;
    }
}
