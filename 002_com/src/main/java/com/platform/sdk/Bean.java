/*
 * A plain holder of string fields named after the login data's keys; each starts null and is
 * filled through its setter. sign, user_id, headImg, nikeName, sex and loginType can be read back.
 * user_name, field_expand_int_02, need_bind, expand_user_name and activated have setters only.
 */
package com.platform.sdk;

/** The SDK user of a login, as PlatformSDK reads it from the login data. */
public class Bean {
	private String sign, user_name, user_id, field_expand_int_02, need_bind, expand_user_name, activated;
	private String headImg, nikeName, sex, loginType;

	public String getSign() { return sign; }
	public void setSign(String sign) { this.sign = sign; }
	/**
	 * No getter exists for this field or the next four, so values stored in them cannot be read
	 * through this class.
	 */
	public void setUser_name(String user_name) { this.user_name = user_name; }
	public String getUser_id() { return user_id; }
	public void setUser_id(String user_id) { this.user_id = user_id; }
	public void setField_expand_int_02(String field_expand_int_02) { this.field_expand_int_02 = field_expand_int_02; }
	public void setNeed_bind(String need_bind) { this.need_bind = need_bind; }
	public void setExpand_user_name(String expand_user_name) { this.expand_user_name = expand_user_name; }
	public void setActivated(String activated) { this.activated = activated; }
	public String getHeadImg() { return headImg; }
	public void setHeadImg(String headImg) { this.headImg = headImg; }
	public String getNikeName() { return nikeName; }
	public void setNikeName(String nikeName) { this.nikeName = nikeName; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getLoginType() { return loginType; }
	public void setLoginType(String loginType) { this.loginType = loginType; }
}
