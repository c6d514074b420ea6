package com.zenmelin.lrs.event;

/** Asks for the home's shop: ShoppingFragment turns to its rings page. */
public class ShowHomeShopEvent {
}
