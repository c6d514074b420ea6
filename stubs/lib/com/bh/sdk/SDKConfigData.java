package com.bh.sdk;

import java.util.Map;

/** Stand-in for the union SDK's (com.bh.sdk, not served) channel parameters. */
public class SDKConfigData {
    private final Map<String, String> values;

    public SDKConfigData(Map<String, String> values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.get(key);
    }
}
