package com.zenmelin.lrs.http.request;

/** Request body of the game server call that takes it; the app sets none of its fields. */
public class ChattingBody {
}
