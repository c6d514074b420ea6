/*
 * Reads the inGame flag that SocketHelper.start left and starts the same kind of connection again
 * with the stored account. Before any start the flag is false, so the gateway is used.
 */
package com.zenmelin.lrs.util;

import android.content.Context;

/** Connects the room socket again to the service it was on last (the gateway when none was started yet). */
public final class ReconnectHelper {

    private ReconnectHelper() {
    }

    public static void reconnect(Context context) {
        if (SocketHelper.create().inGame) {
            SocketHelper.startGameService(context);
        } else {
            SocketHelper.startGatewayService(context);
        }
    }
}
