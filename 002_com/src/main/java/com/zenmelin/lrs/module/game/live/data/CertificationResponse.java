/*
 * Empty wrapper whose nested result type carries no fields.
 */
package com.zenmelin.lrs.module.game.live.data;

/** Holds the game server replies of the calls that name its nested types; the app reads none of their fields. */
public class CertificationResponse {
    public static class CertificationResult {
    }
}
