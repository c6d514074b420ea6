/*
 * Static fields overwritten at every login. Until the first login the two int fields are 0 and the
 * strings are null, so a reader before login sees those defaults.
 */
package com.talsaren.android.variables;

/** The signed-in SDK user (set at every login) and the phone-code state of the phone screen. */
public class TalsaRenLemonUserVariables {
	public static String PHONE_LOGIN_SEND_NUM;
	public static String PHONE_LOGIN_SEND_CONTENT;

	public static String LOGIN_AUTH_USERID;
	public static String LOGIN_AUTH_TOKEN;
	public static String LOGIN_AUTH_DATA;
	public static String LOGIN_AUTH_ISREGISTER;
	public static int LOGIN_AUTH_REALNAME;
	public static String LOGIN_AUTH_PERSONTYPE;
	public static String LOGIN_AUTH_MOBILE;
	public static int LOGIN_AUTH_TWOCONFIRM;
	public static String LOGIN_AUTH_ISCANPROMOTION;
}
