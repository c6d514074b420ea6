/*
 * Five public static flags, all false at class load, that any code may read or overwrite at any
 * time.
 */
package com.quavoto;

/** Modes the configuration (and the pay call) switch on. */
public class QuavoToMode {
	public static boolean SDK_PURCHASE_MODE = false;
	public static boolean SDK_REGIST_FORBIDDEN_MODE = false;
	public static boolean SDK_CODE_MODE = false;
	public static boolean SDK_REALNAME_MODE_REGISTER = false;
	public static boolean SDK_HTTP_DNS_MODE = false;
}
