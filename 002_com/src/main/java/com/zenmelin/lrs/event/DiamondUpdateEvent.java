package com.zenmelin.lrs.event;

/** The player's diamonds changed (the shop's balance shows them anew). */
public class DiamondUpdateEvent {
}
