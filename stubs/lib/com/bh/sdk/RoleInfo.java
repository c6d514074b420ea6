package com.bh.sdk;

/** Stand-in for the union SDK's (com.bh.sdk, not served) role of the signed-in player. */
public class RoleInfo {
    private final String serverid, playerid;

    public RoleInfo(String serverid, String playerid) {
        this.serverid = serverid;
        this.playerid = playerid;
    }

    public String getServerid() { return serverid; }
    public String getPlayerid() { return playerid; }
}
