/*
 * Reads and writes the player's local settings in one private SharedPreferences file named
 * "profile". Every accessor opens that file again through the context from ResourceHelper, so
 * nothing is cached here. Each getter holds its key's default, which is what a fresh install sees.
 * Writes use apply, so the value is readable at once and reaches disk later.
 */
package com.zenmelin.lrs.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenmelin.wolf.common.ResourceHelper;

/**
 * The player's settings kept on the phone: the match zone (1 normal, 2 youth), whether the voice
 * live footer shows, and which guides were seen.
 */
public final class ProfileStorageUtil {

    private ProfileStorageUtil() {
    }

    private static SharedPreferences prefs() {
        return ResourceHelper.getContext().getSharedPreferences("profile", Context.MODE_PRIVATE);
    }

    public static boolean isVoiceLiveEnabled() {
        return prefs().getBoolean("voice_live", true);
    }

    public static int getZone() {
        return prefs().getInt("zone", 1);
    }

    /**
     * A null zone throws when it is unboxed for putInt.
     */
    public static void setZone(Integer zone) {
        prefs().edit().putInt("zone", zone).apply();
    }

    /** True until the home guide was shown once. */
    public static boolean shouldShowHomeGuide() {
        return prefs().getBoolean("home_guide", true);
    }

    public static void setHomeGuideShown() {
        prefs().edit().putBoolean("home_guide", false).apply();
    }

    /** Whether the guide of a game type was seen. */
    public static boolean isGuideShown(int gameType) {
        // Each game type has its own key; for example, game type 3 reads "guide_3".
        return prefs().getBoolean("guide_" + gameType, false);
    }

    public static void setGuideShown(int gameType) {
        prefs().edit().putBoolean("guide_" + gameType, true).apply();
    }

    /** Whether the games' background music plays (on until the player turns it off). */
    public static boolean isLrsBgmEnabled() {
        return prefs().getBoolean("lrs_bgm", true);
    }

    public static void setLrsBgmEnabled(boolean enabled) {
        prefs().edit().putBoolean("lrs_bgm", enabled).apply();
    }
}
