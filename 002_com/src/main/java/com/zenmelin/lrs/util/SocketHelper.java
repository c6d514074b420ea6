/*
 * A singleton that records which service the last start aimed at and opens the socket through
 * NettyClient.connect. setAccount must run before a start, because the connection carries whatever
 * account is stored at that moment. Until then it is the empty CAuth default. The two start
 * methods reach the same host and port and differ only in the flags they set.
 */
package com.zenmelin.lrs.util;

import android.content.Context;
import com.zenmelin.lrs.R;
import com.zenmelin.wolf.common.communication.netty.NettyClient;
import com.zenmelin.wolf.common.protocol.Defined;

/**
 * Starts the room socket on the gateway or the game service. Both are at the address the
 * settings socket_host and socket_port name. The connection signs in as the account set with
 * setAccount, which sign-in sets.
 */
public final class SocketHelper {

    private static final SocketHelper INSTANCE = new SocketHelper();

    /**
     * A protobuf message replaced whole by setAccount, never edited in place.
     */
    private static Defined.CAuth account = Defined.CAuth.getDefaultInstance();

    private boolean inGateway;
    /**
     * Package-private so ReconnectHelper can read it. After any start it is the opposite of
     * inGateway; before one, both are false.
     */
    boolean inGame;

    private SocketHelper() {
    }

    public static SocketHelper create() {
        return INSTANCE;
    }

    /** Whether the connection started last is the gateway's. */
    public boolean isInGateway() {
        return inGateway;
    }

    public static void setAccount(String userId, String token) {
        account = Defined.CAuth.newBuilder().setUserId(userId).setToken(token).build();
    }

    public static void startGatewayService(Context context) {
        start(context, true);
    }

    public static void startGameService(Context context) {
        start(context, false);
    }

    private static void start(Context context, boolean gateway) {
        // The flags are set before connecting, so they name the service attempted even if the
        // connection then fails.
        INSTANCE.inGateway = gateway;
        INSTANCE.inGame = !gateway;
        // The host and port come from resources, so one build always points at one server.
        NettyClient.connect(context.getString(R.string.socket_host),
                context.getResources().getInteger(R.integer.socket_port), account);
    }
}
