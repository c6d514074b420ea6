/*
 * Empties Glide's in-memory image cache, through one shared instance, when a picture-heavy page
 * goes away.
 */
package com.zenmelin.lrs.manager.core;

import com.bumptech.glide.Glide;
import com.zenmelin.lrs.AppController;

/** The app's core services, told when a picture-heavy page goes away. */
public class CoreManager {

    private static final CoreManager INSTANCE = new CoreManager();

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    /** The page's pictures are no longer shown: the image cache in memory lets them go. */
    public void onPageDestroy() {
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(AppController.getContext()).clearMemory();
    }
}
