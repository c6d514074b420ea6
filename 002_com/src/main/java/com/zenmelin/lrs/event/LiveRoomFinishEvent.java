package com.zenmelin.lrs.event;

/** The live room ended: its screens close. */
public class LiveRoomFinishEvent {
}
