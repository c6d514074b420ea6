package com.vivo.mobilead.manager;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the vivo ad SDK (com.vivo.mobilead, not served). No ad service is rebuilt: loads
 * and destroys are only logged, and there is no ad to fill any position, so every show fails.
 */
public final class VivoAdManager {

    public interface AdListener {
        void onAdShow();

        void onAdClose();

        void onAdFailed(String msg);
    }

    private static final String TAG = "VivoAdManager";
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    private boolean initialised;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean debug) {
        initialised = true;
        Log.d(TAG, "init, debug " + debug);
    }

    public void loadAd(Activity activity, String positionId) {
        Log.d(TAG, "load " + positionId);
    }

    public void showAd(Activity activity, String positionId, AdListener listener) {
        listener.onAdFailed(initialised ? "no ad for " + positionId : "ad SDK not initialised");
    }

    /** A null position destroys every loaded ad. */
    public void destroyAd(String positionId) {
        Log.d(TAG, "destroy " + (positionId == null ? "all" : positionId));
    }
}
