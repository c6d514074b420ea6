/*
 * Implements IUser for the union layer by delegating to the PlatformSDK singleton, so all
 * instances share one set of SDK state. Constructing it starts SDK initialization at once, using
 * the activity it receives and the union config parameters. Login, logout, account centre, exit
 * and role submission are forwarded unchanged, while Extension, IsMusic, IsShowMoreGames and
 * MoreGames answer locally with fixed results.
 */
package com.platform.sdk;

import android.app.Activity;

import com.bh.sdk.IUser;
import com.bh.sdk.Interface.LTUnionExtension;
import com.bh.sdk.LTEntity;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKInterface;

public class PlatformUser extends LTUnionExtension implements IUser{
	
	private Activity context;
	
	public PlatformUser(Activity context){
		this.context = context;
		// Init runs inside the constructor, so creating this object starts TalsaRen initialization
		// with the given activity.
		initSDK();
	}

	
	//****************************初始化相关***************************************//
	public void initSDK(){
		// Uses the SDKConfigData overload, so LTgameID and language are parsed before
		// TalsaRen.init reads them.
		PlatformSDK.getInstance().initSDK(context, UnionSDKInterface.getInstance().getSDKParams());
	}

	//****************************登陆相关***************************************//
	@Override
	public void login(Activity activity) {
		PlatformSDK.getInstance().login(activity);
		
	}
	
	@Override
	public void logout(Activity activity) {
		PlatformSDK.getInstance().logout(activity);
		
	}
	//****************************进入帐户中心***************************************//
	@Override
	public void accountcenter(Activity activity) {
		PlatformSDK.getInstance().accountcenter(activity);
	}
	
	@Override
	public void exitgame(Activity activity) {
		PlatformSDK.getInstance().exitgame(activity);
	}
	
	@Override
	public boolean isltexitgame() {
		return PlatformSDK.getInstance().isltexitgame();
	}
	
	@Override
	public void showwindowmanager(Activity context,boolean isshow){
		PlatformSDK.getInstance().showwindowmanager(context,isshow);
	}
	
	//****************************提交数据相关***************************************//
	@Override
	public void sendRoleInfo(RoleInfo roleinfo,LTEntity entity) {
		PlatformSDK.getInstance().sendRoleInfo(roleinfo,entity);
	}
	
	//****************************扩展数据***************************************//
	@Override
	public String Extension() {

		// Always returns an empty string.
		return "";
	}
	
	
	//*****************************是否有音乐**************************************//
	@Override
	public int IsMusic(){
		// Always returns the fixed value 2.
		return 2;
	}

	@Override
	public boolean IsShowMoreGames() {
		// Always false.
		return false;
	}

	@Override
	public void MoreGames() {

	}
}
