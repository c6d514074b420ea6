/*
 * Drives the voice room's mic-queue button, seat layout and queue dialog from Live protocol
 * messages. The init block wires the button: users with neither phone binding nor real-name
 * verification get an identity dialog, and owners or admins outside order mode get a confirmation
 * that starts queueing. Everyone else toggles queueing through roomView.presenter. The three
 * on…Issue handlers push server state into LiveGameManager flags, the layout, the button's text
 * and visibility, and the single mArrangeUserDialog instance, which is replaced each time a queue
 * list arrives.
 */
package com.zenmelin.lrs.module.game.live

import android.content.DialogInterface
import com.zenmelin.lrs.ktx.IdentityBindListener
import com.zenmelin.lrs.ktx.IdentityCancelListener
import com.zenmelin.lrs.ktx.setViewVisible
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.game.live.dialog.LiveArrangeUserDialog
import com.zenmelin.lrs.module.game.live.widget.VoiceUserLayout
import com.zenmelin.lrs.util.DialogHelper
import com.zenmelin.wolf.common.protocol.Live
import java.util.Locale

class VoiceRoomPresenter(val activity: LiveMainActivity,
                         private val roomView: VoiceLiveRoomView,
                         val layout: VoiceUserLayout) {

    private var mArrangeUserDialog: LiveArrangeUserDialog? = null

    init {
        roomView.btnSortMike?.setOnClickListener {
            // verifyState is 0 only when the user has neither a bound phone nor real-name
            // verification; either one alone gives 1.
            val verifyState = if (UserManager.get().isPhoneBound() || UserManager.get().isRealNameVerified()) {
                1
            }else {
                0
            }

            if (verifyState == 0) {
                DialogHelper.showConfirmDialog(activity, true, "请完成身份信息认证", "进行身份认证后才能进行该操作\n" +
                        "完成以下任意一步操作即可完成认证", "绑定手机", "实名认证", IdentityBindListener(activity),
                        IdentityCancelListener(activity)).setCanceledOnTouchOutside(true)
            }else {
                // Only an owner or admin outside order mode sees the confirmation; in every other
                // case, including an admin already in order mode, the click goes straight to
                // toggleArrange.
                if (!LiveGameManager.isOrderMode() && (LiveGameManager.isRoomOwner() || LiveGameManager.isRoomAdmin())) {
                    DialogHelper.showTipDialog(activity, "开启麦序模式", "麦序模式下按顺序上麦",
                            DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                                // Both conditions must hold. For example, an open-seat count of 2
                                // with every seat view locked gives false, so the toast is shown
                                // instead of starting.
                                val hasOpenSeat = LiveGameManager.getSeatOpenCount() > 0 && layout.getPositionViews(Live.PositionType.POSITION_SEAT)
                                        .any { !it.isSeatLocked }

                                if (hasOpenSeat) {
                                    roomView.presenter.startArrange()
                                }else {
                                    activity.showToast("至少开启一个座位才可以开启麦序\n模式")
                                }
                            })
                } else {
                    roomView.presenter.toggleArrange()
                }
            }
        }
    }

    fun onLiveSeatSettingIssue(msg: Live.SSeatSetting) {
        if (msg.type == Live.PositionType.POSITION_ANCHOR) {
            // Anchor settings only refresh the presenter's position list and popup; the seat count
            // in LiveGameManager is left unchanged.
            activity.presentPresenter?.setPositionList(layout.getSeatPositions(msg.num))
            roomView.updateEasyPopPersons()
        }else if (msg.type == Live.PositionType.POSITION_SEAT) {
            LiveGameManager.setSeatNum(msg.num)
            // The layout returns a count plus the list of positions for the presenter; the seat
            // layout is refreshed only when the count is positive.
            val (count, easyPopPositionList) = layout.getSeatPositionsAndCount(msg.num)
            if (count > 0) {
                roomView.refreshSeatLayout()
            }
            activity.presentPresenter?.setPositionList(easyPopPositionList)
            roomView.updateEasyPopPersons()
        }
    }

    fun onLiveMicrophoneManageIssue(msg: Live.SMicrophoneManage) {
        val btnSortMike = roomView.btnSortMike
        if (LiveGameManager.isOrderMode()) {
            // In order mode the label first shows the queue size, so arrangeNum 3 gives "3人排麦".
            // The START and END branches then overwrite it.
            btnSortMike?.text = String.format(Locale.getDefault(), "%d人排麦", msg.arrangeNum)
        }

        when (msg.op) {
            Live.MicrophoneOp.START_ARRANGE -> {
                btnSortMike?.text = "0人排麦"
                btnSortMike?.setViewVisible(true)
                LiveGameManager.setArranging(true)

                mArrangeUserDialog?.updateMicrophone(msg)
            }

            Live.MicrophoneOp.END_ARRANGE -> {
                btnSortMike?.text = "排麦"
                // After queueing ends, the button stays visible only for owners and admins; all
                // other users also get a toast.
                btnSortMike?.setViewVisible(LiveGameManager.isRoomOwner() || LiveGameManager.isRoomAdmin())
                LiveGameManager.setArranging(false)
                if (!LiveGameManager.isRoomOwner() && !LiveGameManager.isRoomAdmin()) {
                    activity.showToast("房主已关闭排麦")
                }

                mArrangeUserDialog?.updateMicrophone(msg)
            }

            //刷新弹窗
            Live.MicrophoneOp.REQUEST_FOR_ARRANGE,
            Live.MicrophoneOp.ARRANGE,
            Live.MicrophoneOp.REQUEST_FOR_MICROPHONE,
            Live.MicrophoneOp.REQUEST_FOR_AUDIENCE,
            Live.MicrophoneOp.DELETE_FROM_ARRANGE,
            Live.MicrophoneOp.CANCEL_FOR_ARRANGE -> {
                mArrangeUserDialog?.updateMicrophone(msg)

                if (LiveGameManager.isRoomAdmin() || LiveGameManager.isRoomOwner()) {
                    btnSortMike?.setViewVisible(true)
                }else {
                    //普通用户只有在麦序模式下且自己不在座位上时才显示排麦按钮
                    if(UserManager.get().userId == msg.targetUser.userId) {
                        if (LiveGameManager.isOrderMode()) {
                            if (msg.toPosition.type == Live.PositionType.POSITION_AUDIENCE) {
                                btnSortMike?.setViewVisible(true)
                            }else{
                                btnSortMike?.setViewVisible(false)
                            }
                        }else{
                            btnSortMike?.setViewVisible(false)
                        }
                    }else{
                        // For messages about someone else, the current user sees the button only
                        // in order mode and only while holding no position in the layout.
                        val position = layout.findUserPosition(UserManager.get().userId)
                        val noPosition = position == null

                        if (LiveGameManager.isOrderMode() && noPosition){
                            btnSortMike?.setViewVisible(true)
                        }else{
                            btnSortMike?.setViewVisible(false)
                        }
                    }
                }
            }

            else -> {}
        }
    }

    fun onLiveRoomUserListIssue(msg: Live.SUserList) {
        if (msg.type == Live.ListType.TYPE_ARRANGE) {
            // A showing dialog is dismissed before it is replaced, so only the newest instance
            // receives later updateMicrophone calls.
            if (mArrangeUserDialog?.isShowing == true) {
                mArrangeUserDialog?.dismiss()
            }

            mArrangeUserDialog = LiveArrangeUserDialog(activity, msg.entriesList, roomView.presenter, layout)
            mArrangeUserDialog?.show()
        }
    }

    fun clear() {
        // Each position in the layout is reset to a free site, whatever its type.
        layout.getAllPositions().forEach {
            it.setAsFreeSite()
        }
    }
}
