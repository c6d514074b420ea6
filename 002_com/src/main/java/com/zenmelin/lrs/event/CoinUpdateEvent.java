package com.zenmelin.lrs.event;

/** The player's coins changed (the shop's balance shows them anew). */
public class CoinUpdateEvent {
}
