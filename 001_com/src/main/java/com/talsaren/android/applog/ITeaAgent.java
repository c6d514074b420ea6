/*
 * Wraps the TeaAgent analytics library behind one shared instance. getInstance builds that
 * instance from the first Context it is given. initSDK must run before the event and lifecycle
 * calls. onResume and onPause pass the stored Context on to TeaAgent, and each step is logged
 * through DLog.
 */
package com.talsaren.android.applog;

import android.content.Context;

import com.talsaren.android.utils.DLog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

public class ITeaAgent
{
  public static final String TAG = "DemoStudioITeaAgent";
  private Context context;
  /**
   * Created lazily by getInstance; later calls return this same object and ignore their Context
   * argument.
   */
  private static ITeaAgent instance;

  private ITeaAgent(Context context)
  {
    this.context = context;
  }

  public static ITeaAgent getInstance(Context context) {
    if (instance == null) {
      instance = new ITeaAgent(context);
    }
    return instance;
  }

  public void initSDK(String appName, String appid, String channelid) {
    // Integer.parseInt throws NumberFormatException if appid is not a decimal integer, such as
    // "12a"; TeaAgent.init is then never reached and nothing is logged.
    TeaAgent.init(TeaConfigBuilder.create(this.context).setAppName(appName).setChannel(channelid).setAid(Integer.parseInt(appid)).createTeaConfig());

    DLog.i(TAG, "applog init success... appName : " + appName + " appid : " + appid);
  }

  public void setRegister(String method) {
    EventUtils.setRegister(method, true);
    DLog.i(TAG, "applog setRegister success");
  }

  public void setPurchase(String content_type, String content_name, String content_id, int content_num, String payment_channel, String currency, boolean is_success, int currency_amount)
  {
    EventUtils.setPurchase(content_type, content_name, content_id, content_num, payment_channel, currency, is_success, currency_amount);
    DLog.i(TAG, "applog setPurchase success");
  }

  public void onResume() {
    TeaAgent.onResume(this.context);
    DLog.i(TAG, "applog onResume");
  }

  public void onPause() {
    TeaAgent.onPause(this.context);
    DLog.i(TAG, "applog onPause");
  }
}
