/*
 * Holds every server address as a mutable static string. All but the configuration address start
 * as null, so code must check an address before using it, as the event-log reporter does by
 * skipping its request. Nothing synchronises the writes.
 */
package com.talsaren.android.variables;

/**
 * The SDK's server addresses, set by TalsaRenURLMessage.getUrlMessage once init has read the
 * configuration. The configuration itself is fetched first, so its address starts at the
 * production value.
 */
public class TalsaRenLemonUrlsVariables {
	public static String PURCHASE_URL;
	public static String API_REGIST_URL;
	public static String API_LOGIN_URL;
	public static String API_FREGIST_URL;
	/**
	 * The only address with a value before the configuration is read; changing it points the first
	 * fetch somewhere else.
	 */
	public static String ADS_CONFIGURATION = "https://p.sdk-platform.example/apimob/unionConfig";
	public static String PAY_MARK;
	public static String YK_PAY;
	public static String YK_ACCOUNT;
	public static String BIND_ACCOUNT_ACTION;
	public static String VALIDN;
	public static String CHECK_USER_INFO;
	public static String CHANGE_PWD;
	public static String BIND_ACCOUNT;
	/**
	 * The find-password page appends ?game_id= to this address, so it must be a base address with
	 * no query string of its own.
	 */
	public static String API_FIND_PW_URL;
	public static String API_REALNAME_URL;
	public static String SERVER_LIST;
	public static String PURCHASE_LOG_FILE;
	public static String COUNT_FOR_SDK;
	/**
	 * While this is null, the event-log reporter returns without sending anything.
	 */
	public static String ADD_EVENT_LOG;
	public static String REQUEST_NOTICE_MSG;
	public static String REG_Code;
	public static String WEB_MESSAGE_NUM_URL;
	public static String WEB_MESSAGE_URL;
	public static String IS_BIND_MOB_URL;
	public static String BIND_MOB_URL;
	public static String IS_GET_GIFT;
	public static String ADD_GIFT_DATA;
	public static String WEB_USERCENTER_URL;
	public static String WEB_QUESTION_ASK_URL;
	public static String WEB_FORUM_URL;
	public static String EXT_PROMOTER;
	public static String API_PHONE_LOGIN_SEND;
	public static String API_PHONE_LOGIN_SEND3;
	public static String API_PHONE_LOGIN_GET_GRAPH_CODE;
	public static String API_PHONE_LOGIN_REGIST;
	public static String API_PHONE_LOGIN_MOBILE_REG;
	public static String API_PHONE_LOGIN_REGIST2;
	public static String API_PHONE_LOGIN;
	public static String API_PHONE_LOGIN_TWICE;
	public static String API_PHONE_LOGIN_SEND_VOICE;
	public static String API_PHONE_LOGIN_TWO_LOGIN;
	public static String GET_PAY_CHANNEL;
	public static String MPAY;
	public static String UP_USER_PWD;
}
