package com.bh.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Stand-in for the union SDK's (com.bh.sdk, not served) device and app facts. */
public class SDKTools {
    public static String GetVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The channel (CPS) id the game was packed for. */
    public static String GetCPSID(Context context) {
        return com.bh.sdk.UnionSDKInterface.getInstance().getCurrChannel();
    }

    public static String getMacAddress(Context context) {
        return "02:00:00:00:00:00";
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getDeviceRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String GetIp(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) return address.getHostAddress();
                }
            }
        } catch (Exception e) {
            Log.d("SDKTools", String.valueOf(e));
        }
        return "127.0.0.1";
    }

    public static String getNetType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? "NONE" : info.getTypeName();
    }

    public static void logd(String msg) {
        Log.d("SDKTools", msg);
    }
}
