package com.zenmelin.lrs.event;

/** The room the player was in is left, for a newly matched one. */
public class RoomExitEvent {
}
