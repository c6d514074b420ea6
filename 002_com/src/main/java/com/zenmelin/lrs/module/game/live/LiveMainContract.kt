/*
 * Lists the actions the room view and its dialogs call on LiveMainPresenter. Most of them build a
 * protocol message for the room's socket, while the microphone mute pair and changeBackground only
 * change state on this screen.
 */
package com.zenmelin.lrs.module.game.live

import com.zenmelin.wolf.common.protocol.Live

/** What the live room's screen asks of its presenter: everything goes to the room socket. */
interface LiveMainContract {

    interface Presenter {
        fun followUser(user: Live.User)
        fun closeMicrophone(position: Live.Position, user: Live.User)
        fun openMicrophone(position: Live.Position, user: Live.User)
        fun closeSeat(position: Live.Position, user: Live.User)
        fun kickUser(user: Live.User)
        fun changeBackground(name: String)
        fun sendBlindDateOp(op: Live.BlindDateOp, userId: String)
        /**
         * Sets the room number that every later outgoing message carries.
         */
        fun bindRoom(roomNo: String, exclusive: Boolean)
        fun onUserAction(position: Live.Position, user: Live.User)
        fun canForceFinish(): Boolean
        fun startArrange()
        fun toggleArrange()
        fun arrange(user: Live.User, to: Live.Position)
        fun removeFromArrange(user: Live.User)
        fun replyChangeHost(approval: Boolean)
    }
}
