package com.zenmelin.lrs.event;

/** Matching has ended (matched or not). */
public class MatchStopEvent {
}
