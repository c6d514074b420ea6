/*
 * MusicTab calls this on its host activity after a song present succeeds.
 */
package com.zenmelin.lrs.module.present

/** Told when a present sent from this screen went through. */
interface OnPresentSendCallback {
    fun onPresentSendSuccess(ps: PresentSend)
}
