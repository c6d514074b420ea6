/*
 * Holds scene-name constants only; the class cannot be instantiated.
 */
package com.zenmelin.lrs.manager.ad;

/** Where a reward ad is watched; the server's reward call names it (v1/advertise/reward?scenes=). */
public final class AdScene {
    public static final String HOME_GIFT = "home_gift";

    private AdScene() {
    }
}
