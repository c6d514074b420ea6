/*
 * Only a namespace for GuideStep, which has no members.
 */
package com.zenmelin.lrs.module.game.help;

/** Holds the game server replies of the calls that name its nested types; the app reads none of their fields. */
public class GameGuide {
    public static class GuideStep {
    }
}
