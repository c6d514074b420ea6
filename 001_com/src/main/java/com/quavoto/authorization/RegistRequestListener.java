/*
 * Handles the server reply to a phone registration request. Any code other than 0 and 108 only
 * shows the server's message. Code 108 stores the phone number and switches the registration
 * screen to its auth view. Code 0 stops the progress dialog, schedules a delayed handler message
 * and copies the parsed login data into the static fields of TalsaRenLemonUserVariables. It then
 * passes the raw reply to the promoter dialog and to TalsaRenLemonLoginHandler on the UI thread.
 * The context must be an Activity for the UI-thread casts.
 */
package com.quavoto.authorization;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.adstrack.TalsaRenAdstrack;
import com.talsaren.android.utils.DLog;
import com.talsaren.android.utils.TalsaRenJsonUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.variables.TalsaRenLemonUserVariables;
import com.talsaren.android.view.progressdialog.TalsaRenProgressDialogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * 请求注册响应监听 .
 */
class RegistRequestListener implements TalsaRen.IRequestListener {
    private static final String TAG = "ZenmelinGameLemonPhoneRegist";
    private final Context context;
    private final String phoneNum;
    private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;
    /**
     * RegistClickListener passes the same number as phoneNum and username. phoneNum feeds the
     * stored mobile and the display name; username goes to the login handler.
     */
    private final String username;

    // ~ Constructors
    // ----------------------------------------------------------------------------------

    RegistRequestListener(Context context, String phoneNum, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener, String username) {
        this.context = context;
        this.phoneNum = phoneNum;
        this.lemonloginCenterListener = lemonloginCenterListener;
        this.username = username;
    }

    // ~ Methods
    // ------------------------------------------------------------------------------------------------------------

    @Override
    public void onComplete(int code, String msg, String data) {

        DLog.i(TAG, "code: " + code + " message: " + msg + " data: " + data);
        String user_name = "";

        int twoConfirm = -1;
        // Code 108 is left out here because its message goes into the on-screen text view below
        // instead of a toast.
        if (code != 0 && code != 108) {
            TalsaRenMyToast.showMessage(context, msg);
        }

        // code 108：显示服务器提示并切换界面
        if (code == 108) {
            // The number is stored before the UI switch is posted, so it is already set when the
            // runnable runs.
            TalsaRenLemonPhoneRegist.mobile = phoneNum;

            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Each view is null-checked and skipped when unset, so a missing view does not
                    // stop the rest of the switch.
                    if (TalsaRenLemonPhoneRegist.tvPhoneRegistLTShow != null) {
                        if (msg != null) {
                            TalsaRenLemonPhoneRegist.tvPhoneRegistLTShow.setText(msg);
                        }
                    }
                    if (TalsaRenLemonPhoneRegist.tvPhoneRegistCode != null) {
                        TalsaRenLemonPhoneRegist.tvPhoneRegistCode.setVisibility(View.GONE);
                    }
                    if (TalsaRenLemonPhoneRegist.edtPhoneRegistCode != null) {
                        TalsaRenLemonPhoneRegist.edtPhoneRegistCode.setVisibility(View.GONE);
                    }
                    if (TalsaRenLemonPhoneRegist.edtPhoneRegistImg != null) {
                        TalsaRenLemonPhoneRegist.edtPhoneRegistImg.setVisibility(View.GONE);
                    }
                    if (TalsaRenLemonPhoneRegist.imgPhoneRegistImg != null) {
                        TalsaRenLemonPhoneRegist.imgPhoneRegistImg.setVisibility(View.GONE);
                    }
                    if (TalsaRenLemonPhoneRegist.tvPhoneRegistProtocol != null) {
                        TalsaRenLemonPhoneRegist.tvPhoneRegistProtocol.setVisibility(View.GONE);
                    }
                    if (TalsaRenLemonPhoneRegist.btnPhoneRegist != null) {
                        TalsaRenLemonPhoneRegist.btnPhoneRegist.setVisibility(View.GONE);
                    }
                    if (TalsaRenLemonPhoneRegist.tvPhoneRegistAuth != null) {
                        // The auth view is the only one made visible here.
                        TalsaRenLemonPhoneRegist.tvPhoneRegistAuth.setVisibility(View.VISIBLE);
                    }

                }
            });

        }

        if (code == 0) {
            // 结束进度对话框
            TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();

            // 延迟发送消息
            Message delayedMsg = new Message();
            // The message with what 12 is posted to TalsaRen.TalsaRenHandler to arrive 18000 ms
            // (18 seconds) after this reply. It is sent before parsing, so a parse failure does
            // not cancel it.
            delayedMsg.what = 12;
            TalsaRen.TalsaRenHandler.sendMessageDelayed(delayedMsg, 18000);
            DLog.i(TAG, "开始发送18秒延迟消息。。。");

            try {
                // If parsing throws, the progress dialog is stopped again and the flow still
                // continues with the promoter check and the login handler below. user_name then
                // stays empty when parseJson itself failed. It holds the phone number when a later
                // required key such as user_id, sign or real_name is missing.
                JSONObject jsonObject = TalsaRenJsonUtil.parseJson(data);

                user_name = phoneNum;
                String userid = jsonObject.getString("user_id");
                String token = jsonObject.getString("sign");
                // The promoter check below reads it.
                TalsaRenLemonUserVariables.LOGIN_AUTH_ISCANPROMOTION = jsonObject.optString("isCanPromotion");
                String is_regster = jsonObject.optString("is_regster");
                TalsaRenLemonPhoneRegist.isPassword = jsonObject.optInt("isPassword");
                // real_name is read with getInt, so a missing or non-numeric value throws and
                // leaves the user variables below unchanged for this reply.
                int real_name = jsonObject.getInt("real_name");
                TalsaRenLemonUserVariables.LOGIN_AUTH_USERID = userid;
                TalsaRenLemonUserVariables.LOGIN_AUTH_TOKEN = token;
                TalsaRenLemonUserVariables.LOGIN_AUTH_DATA = data;
                TalsaRenLemonUserVariables.LOGIN_AUTH_ISREGISTER = is_regster;
                TalsaRenLemonUserVariables.LOGIN_AUTH_REALNAME = real_name;
                TalsaRenLemonUserVariables.LOGIN_AUTH_PERSONTYPE = "mobile";
                twoConfirm = jsonObject.optInt("twoConfirm");
                TalsaRenLemonUserVariables.LOGIN_AUTH_MOBILE = jsonObject.optString("mobile");
                TalsaRenLemonUserVariables.LOGIN_AUTH_TWOCONFIRM = twoConfirm;
            } catch (Exception e) {
                DLog.i(TAG, ":Parse Json error:" + e.getMessage());
                // 结束进度对话框
                TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
            }

            // 添加上报
            TalsaRenAdstrack.show_name = user_name;

            Log.e(TAG, "nick:" + user_name);

            // 判断是否弹出推广员界面
            if (TalsaRenLemonUserVariables.LOGIN_AUTH_ISCANPROMOTION != null &&
                    TalsaRenLemonUserVariables.LOGIN_AUTH_ISCANPROMOTION.equals("1")) {
                DLog.i(TAG, "弹出推广员界面.....");

                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        TalsaRenLemonAuthAdPromoterTBSDialog.ZenmelinGameAdPromoterDialog(context, code, msg, data,
                                lemonloginCenterListener);

                    }
                });
            }
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The login handler runs for every code-0 reply, whether or not the promoter
                    // dialog was opened and whether or not parsing succeeded.
                    TalsaRenLemonLoginHandler.handleLoginByPhoneComplete(context, data, msg, username, lemonloginCenterListener, code);

                }
            });
        }

    }

    /**
     * Transport errors show a network message, as the failure codes above show theirs; the
     * dialog stays for another try.
     */
    @Override
    public void onIOException(IOException e) {
        TalsaRenMyToast.showMessage(context, "网络异常，请稍后再试");
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException e) {
        // File-not-found and malformed-URL errors take the same path as any other transport error.
        onIOException(e);
    }

    @Override
    public void onMalformedURLException(MalformedURLException e) {
        onIOException(e);
    }

}
