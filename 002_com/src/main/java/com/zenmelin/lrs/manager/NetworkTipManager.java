/*
 * Gives the text shown when an action needs the network, looked up in the app's resources under
 * "no_network".
 */
package com.zenmelin.lrs.manager;

import com.zenmelin.wolf.common.ResourceHelper;

/** The message shown when a tap needs the network and there is none. */
public final class NetworkTipManager {

    private NetworkTipManager() {
    }

    public static String getNoNetworkTip() {
        return ResourceHelper.getString("no_network");
    }
}
