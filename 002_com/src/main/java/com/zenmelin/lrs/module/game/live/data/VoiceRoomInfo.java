package com.zenmelin.lrs.module.game.live.data;

/** Game server reply of the call that returns it; the app reads none of its fields. */
public class VoiceRoomInfo {
}
