package com.bh.sdk;

import com.bh.sdk.Interface.LTUnionSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the union SDK's (com.bh.sdk, not served) channel configuration: game id, channel,
 * the channel adapter's parameters (its login-authentication server is the sign-in stand-in's
 * host, reached like every SDK host through the http proxy setting) and the login answer.
 */
public class UnionSDKInterface {
    static final String GAME_ID = "1001";
    static final String CHANNEL = "2001";
    private static UnionSDKInterface instance;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> channelProducts = new HashMap<>();

    private UnionSDKInterface() {
        params.put("LTgameID", GAME_ID);
        params.put("language", "zh_CN");
        params.put("LoginAuthenticationUrl", "http://auth.union-sdk.example/login/check");
    }

    public static synchronized UnionSDKInterface getInstance() {
        if (instance == null) instance = new UnionSDKInterface();
        return instance;
    }

    public String getGameID() {
        return GAME_ID;
    }

    public String getCurrChannel() {
        return CHANNEL;
    }

    public SDKConfigData getSDKParams() {
        return new SDKConfigData(params);
    }

    /** The channel's own id of a product; "" where the channel keeps the game's id. */
    public String getChannelProductid(String productId) {
        String id = channelProducts.get(productId);
        return id == null ? "" : id;
    }

    /** The channel adapter's answer to a login after server authentication. */
    public void UnionSDKLoginCallBack(int code, String msg, LTEntity entity) {
        LTUnionSDK.getInstance().LTUnionSDKLoginCallBack(code, msg, entity);
    }
}
