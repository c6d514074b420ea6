/*
 * Implements IPay by passing each pay request, with its activity and product, to the PlatformSDK
 * singleton.
 */
package com.platform.sdk;

import android.app.Activity;

import com.bh.sdk.IPay;
import com.bh.sdk.LTProduct;

public class PlatformPay implements IPay{
	private Activity context;
	
	public PlatformPay(Activity context){
		this.context = context;
	}
	
	//****************************支付相关***************************************//
	@Override
	public void pay(Activity context, LTProduct data) {
		PlatformSDK.getInstance().pay(context, data);
	}

}
