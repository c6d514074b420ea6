/*
 * Screen for binding a phone number or, when started with modify, first verifying the current
 * number. start passes the mode and an optional old number as extras, and bindData copies them
 * into fields and sets the title and button text. bindEvent sends code requests and submissions to
 * the presenter, which answers through onGetCodeCallback and onVerifyPhoneCodeCallback. The number
 * a code was last sent to is kept in sendCodeMobile and is the one submitted, not whatever the
 * field holds later. A Handler runs a 60-second countdown on the code button.
 */
package com.zenmelin.lrs.module.usercenter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.EditText
import android.widget.TextView
import com.zenmelin.lrs.ktx.clickDelay
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.lrs.ktx.ifElse
import com.zenmelin.lrs.ktx.layoutIdByName
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.basic.LrsCommonMVPActivity
import com.zenmelin.lrs.module.usercenter.contract.UserDetailContract
import com.zenmelin.lrs.module.usercenter.presenter.UserCenterPresenter

/**
 *
 * 手机绑定、修改手机号
 *
 * */

class PhoneBindActivity: LrsCommonMVPActivity<UserDetailContract.Presenter>(), UserDetailContract.PhoneBindView {

    companion object {
        /**
         *
         * 手机绑定、修改手机号
         *
         * @param modify true：修改
         * @param oldMobile 旧手机号码，如果之前是验证旧手机号则传旧手机号
         *
         * */
        fun start(context: Context, modify: Boolean = false, oldMobile: String? = null) {
            val intent = Intent(context, PhoneBindActivity::class.java)
            intent.putExtra("modify", modify)
            // The extra is added only when non-null, so bindData's hasExtra check leaves oldMobile
            // null otherwise.
            oldMobile?.let { intent.putExtra("oldMobile", oldMobile) }
            context.startActivity(intent)
        }
    }

    /**
     *
     * 旧手机号码，如果之前是验证旧手机号则传旧手机号
     *
     * */
    private var oldMobile: String? = null
    private lateinit var phoneView: EditText
    private lateinit var codeView: EditText
    private lateinit var btnCode: TextView
    private lateinit var btnNext: TextView

    private var modify = false
    private var sendCodeMobile: String? = null

    /**
     * Each message shows the current value and then decrements it. From 60 the button reads 60s,
     * 59s … 1s; after 1s the value is 0, so the button resets to 60, shows the resend text and is
     * re-enabled instead of posting again.
     */
    private inner class CodeHandler: Handler() {
        var countdown = 60
        override fun handleMessage(msg: Message) {
            btnCode.text = "${countdown--}s"
            if (countdown > 0) {
                sendEmptyMessageDelayed(11, 1000)
            } else {
                countdown = 60
                btnCode.text = "重新发送"
                btnCode.isEnabled = true
            }
        }
    }
    private val codeHandler = CodeHandler()

    override fun createPresenter(): UserDetailContract.Presenter = UserCenterPresenter(this)

    override fun getContentViewId(): Int = layoutIdByName("activity_user_bind_phone")

    override fun bindView() {
        super.bindView()
        phoneView = findViewByName("inputView")
        codeView = findViewByName("codeInputView")
        btnCode = findViewByName("btn_code")
        btnNext = findViewByName("btn_next")
    }

    override fun bindData() {
        modify = intent.getBooleanExtra("modify", false)
        // A later intent without the extra resets oldMobile to null instead of keeping the earlier
        // value.
        val oldMobileIntent = if (intent.hasExtra("oldMobile")) intent else null
        oldMobile = oldMobileIntent?.getStringExtra("oldMobile")
        setTitle(if (modify) "验证原手机号" else "绑定手机", -1)
        btnNext.text = modify.ifElse("下一步", "完成")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The intent is replaced before bindData runs, so a re-delivered intent updates the mode,
        // title and button text.
        setIntent(intent)
        bindData()
    }

    override fun bindEvent() {
        btnCode.clickDelay {
            val phone = phoneView.text.toString()
            val result = presenter.requestPhoneCode(phone)
            // The button is locked and the countdown started only when the presenter accepts the
            // number. That number is saved here, so editing the field afterwards does not change
            // what is submitted.
            if (result) {
                sendCodeMobile = phone // 记录发送验证码的手机号码
                btnCode.isEnabled = false
                btnCode.text = "发送中..."
                codeHandler.sendEmptyMessage(11)
            }
        }

        btnNext.clickDelay {
            // This guard blocks submitting before any accepted code request.
            if (sendCodeMobile.isNullOrEmpty()) showToast("手机号码不存在，请重试")
            else presenter.submitPhoneBinding(modify, sendCodeMobile!!, oldMobile, codeView.text.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending ticks so the handler does not touch views once the screen is gone; while
        // it is only stopped the countdown goes on.
        codeHandler.removeCallbacksAndMessages(null)
    }

    override fun onGetCodeCallback(succ: Boolean, code: String?, msg: String?) {
        if (succ) {
            // 已由handler发出
            btnCode.isEnabled = false
        } else {
            val tip = msg ?: "发送失败"
            showToast(tip)
            btnCode.text = "重新发送"
            btnCode.isEnabled = true
            codeHandler.removeCallbacksAndMessages(null) // 一旦发送失败，取消跳动
            // The countdown is reset as well as cancelled, so the next send starts again from 60s.
            codeHandler.countdown = 60
        }
    }

    /**
     *
     * 验证手机验证码回调
     *
     * @param msg 错误提示
     *
     * */
    override fun onVerifyPhoneCodeCallback(succ: Boolean, matched: Any?, msg: String?) {
        if (succ) {

            // After the old number is verified, this screen closes and a bind-mode screen is
            // started, with the verified number passed as its oldMobile.
            if (modify) {
                if (!this.isFinishing) finish()
                if (sendCodeMobile.isNullOrEmpty()) {
                    showToast("原手机号码不存在，请重试")
                } else {
                    PhoneBindActivity.start(this@PhoneBindActivity, false, sendCodeMobile)
                }
            } else {
                // 手机绑定提示
                showToast(modify.ifElse("验证成功", "绑定成功"))

                if (!modify) {
                    // 本地做缓存更新
                    UserManager.instance.updatePhone(sendCodeMobile)
                }

                if (!this.isFinishing) finish()
            }

        } else {
            // 接口提示错误
            showToast(msg ?: modify.ifElse("验证失败", "绑定失败"))
        }
    }
}
