/*
 * Feedback body built through create; gameInfo is any object, serialized as given.
 */
package com.zenmelin.lrs.http.request;

/** The player's feedback: its kind, text and, when given, the state of the game it is about. */
public class FeedbackRequest {
    public int type;
    public String text;
    public Object gameInfo;

    public static FeedbackRequest create(int type, String text) {
        // Leaves gameInfo null for feedback that is not tied to a game.
        return create(type, text, null);
    }

    public static FeedbackRequest create(int type, String text, Object gameInfo) {
        FeedbackRequest request = new FeedbackRequest();
        request.type = type;
        request.text = text;
        request.gameInfo = gameInfo;
        return request;
    }
}
