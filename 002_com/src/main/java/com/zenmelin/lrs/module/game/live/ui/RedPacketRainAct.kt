/*
 * Shows a three-column grid of red packets and lets the user pay for the chosen one. In bindData
 * the activity attaches itself to the shared PaymentManager and asks the presenter for the packet
 * list. onRedPacketListCallback either fills the adapter or closes the screen. The pay button runs
 * checks before handing the selected packet to PaymentManager with a loading dialog. Permission
 * and activity results are forwarded to PaymentManager, and onSDKPayCallback closes the dialog
 * and, for code 11, the screen.
 */
package com.zenmelin.lrs.module.game.live.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenmelin.lrs.http.result.RedPacket
import com.zenmelin.lrs.ktx.ActivityDialogListeners
import com.zenmelin.lrs.ktx.click
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.lrs.ktx.getLayoutId
import com.zenmelin.lrs.ktx.ifElse
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.manager.union.ZenmeLinSDKPayCallback
import com.zenmelin.lrs.manager.union.PaymentManager
import com.zenmelin.lrs.module.basic.LrsCommonMVPActivity
import com.zenmelin.lrs.module.game.live.LiveGameManager
import com.zenmelin.lrs.module.game.live.ui.contract.LiveContract
import com.zenmelin.lrs.module.game.live.ui.contract.LivePresenter
import com.zenmelin.lrs.util.AnalyticsUtil
import com.zenmelin.lrs.util.DialogHelper
import com.zenmelin.lrs.util.FeatureUtils
import com.zenmelin.wolf.common.ResourceHelper

class RedPacketRainAct : LrsCommonMVPActivity<LiveContract.Presenter>(), ZenmeLinSDKPayCallback, LiveContract.RedPacketView {
    companion object {
        /**
         * Launches this screen with the room number stored under the "roomNo" extra.
         */
        fun start(context: Context, roomNo: String) {
            context.startActivity(Intent(context, RedPacketRainAct::class.java)
                    .putExtra("roomNo", roomNo))
        }
    }

    private lateinit var btnPay: View
    private lateinit var recyclerView: RecyclerView

    private val itemAdapter = RedPacketAdapter()
    /**
     * Kept so that onSDKPayCallback can dismiss the same dialog that was passed to
     * PaymentManager.pay.
     */
    private var loadingDialog: AlertDialog? = null

    override fun getContentViewId(): Int {
        return getLayoutId("activity_redpacket_rain")
    }

    override fun bindView() {
        super.bindView()
        setTitle("发红包", Color.WHITE)
        btnPay = findViewByName("btn_pay")
        recyclerView = findViewByName("recyclerView") as RecyclerView
    }

    override fun bindData() {
        // Attaches before bindEvent registers this activity as a pay callback; onDestroy later
        // removes that callback.
        PaymentManager.get().attach(this)
        recyclerView.setHasFixedSize(true)
        // Three packets per row.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = itemAdapter

        (presenter as LiveContract.Presenter).loadRedPackets(LiveGameManager.getUserId(), LiveGameManager.getRoomNo())
    }

    override fun bindEvent() {
        PaymentManager.get().addCallback(this)
        btnPay.click {
            val redPacket = itemAdapter.getSelectedItem()
            // The checks run in order, and the first one that fails shows its message and stops
            // the payment.
            if (redPacket == null) {
                showToast("请选择红包")
            } else if (!FeatureUtils.isOpen()) {
                showToast("暂不开放")
            } else if (!UserManager.get().isPhoneVerified && !UserManager.get().isRealNameVerified) {
                // Reached only when both phone and real-name verification are missing, since the
                // dialog's text says either one is enough.
                DialogHelper.showConfirmDialog(this,
                        true,
                        "请完成身份信息认证",
                        "进行身份认证后才能进行该操作\n" + "完成以下任意一步操作即可完成认证",
                        "绑定手机",
                        "实名认证",
                        ActivityDialogListeners.IdentityBindListener(this),
                        ActivityDialogListeners.IdentityCancelListener(this)
                ).setCanceledOnTouchOutside(true)
            } else {
                // The third argument is passed as true; the dialog is stored so that the pay
                // callback can close it.
                loadingDialog = DialogHelper.showLoadingDialog(this, "正在处理", true)
                PaymentManager.get().pay(redPacket, loadingDialog)

                // Tracked as soon as the pay request is issued, before any result arrives.
                AnalyticsUtil.trackPay(redPacket)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, the shared PaymentManager would keep calling back into a destroyed
        // activity.
        PaymentManager.get().removeCallback(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The payment flow may request permissions, so their results are passed on to it.
        PaymentManager.get().handlePermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from screens the payment flow opens are passed back to it in the same way.
        PaymentManager.get().handleActivityResult(requestCode, resultCode, data)
    }

    override fun onSDKPayCallback(code: Int, msg: String?) {
        // 12: payment failed, 13: payment cancelled, 11: the page is closed
        when (code) {
            12 -> showToast("支付失败" + msg)
            13 -> showToast("支付取消" + msg)
            else -> showToast(msg)
        }
        // The loading dialog is dismissed for every code, not only for failures.
        DialogHelper.dismissDialog(loadingDialog)
        // Code 11 closes the screen unless it is already finishing.
        if (!isFinishing && code == 11) {
            finish()
        }
    }

    override fun onRedPacketListCallback(success: Boolean, redPackets: List<RedPacket>?, msg: String?) {
        // isNullOrEmpty treats a null list and an empty list alike, so a successful call with no
        // packets still shows msg or the default text and closes the screen.
        if (success && !redPackets.isNullOrEmpty()) {
            itemAdapter.setNewData(redPackets)
        } else {
            showToast(msg ?: "红包列表获取失败")
            if (!isFinishing) {
                finish()
            }
        }
    }

    override fun createPresenter(): LivePresenter {
        // Only the red packet view is supplied; the first presenter argument is null.
        return LivePresenter(null, redPacketView = this)
    }

    private class RedPacketAdapter : BaseQuickAdapter<RedPacket, BaseViewHolder>(ResourceHelper.getLayoutId("item_redpacket_rain")) {
        /**
         * -1 means nothing is selected, and getSelectedItem then returns null.
         */
        private var selectedIndex = -1

        init {
            onItemClickListener = OnItemClickListener { adapter, _, position ->
                selectedIndex = position
                // A full refresh redraws the previously selected cell as unselected as well as the
                // new one.
                adapter.notifyDataSetChanged()
            }
        }

        override fun convert(helper: BaseViewHolder, item: RedPacket?) {
            // A null item leaves the cell unbound.
            val _item: RedPacket = item ?: return
            helper.setText(ResourceHelper.getId("text"), "${_item.diamonds}钻石")
            helper.setText(ResourceHelper.getId("text1"), "￥" + _item.price)
            // For example, if selectedIndex is 2, only the third cell is selected and its text1
            // becomes 0xFF9D5B00, while every other cell's text1 is white.
            helper.itemView.isSelected = helper.adapterPosition == selectedIndex
            helper.setTextColor(ResourceHelper.getId("text1"), helper.itemView.isSelected.ifElse(0xFF9D5B00.toInt(), 0xFFFFFFFF.toInt()))
        }

        fun getSelectedItem(): RedPacket? {
            // Returns the packet at the stored position, or null when selectedIndex is -1.
            return (selectedIndex != -1).ifElse(getItem(selectedIndex), null)
        }
    }
}
