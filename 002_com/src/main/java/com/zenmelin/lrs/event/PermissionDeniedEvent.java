package com.zenmelin.lrs.event;

/** A home tap was dropped because a permission the games need is missing. */
public class PermissionDeniedEvent {
}
