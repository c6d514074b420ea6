package com.zenmelin.lrs.event;

/** The viewer blacklisted someone. */
public class BlackListEvent {
}
