/*
 * Fills the champion slot of a gift ranking from either a room entry or a user entry. Each setup
 * overload records the entry in item and then fills the avatar, name, score and icon. A missing
 * entry gets a placeholder with no score, no icon and no level drawable. A click listener set on
 * this layout goes to the avatar only.
 */
package com.zenmelin.lrs.module.game.live.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenmelin.lrs.http.result.LiveGiftRank
import com.zenmelin.lrs.ktx.findView
import com.zenmelin.lrs.ktx.setVisible
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.lrs.util.PriceFormatter
import com.zenmelin.lrs.widget.AvatarImageView
import com.zenmelin.wolf.common.ResourceHelper

class LiveGiftChampionLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val avatarView: AvatarImageView
    private val nameView: TextView
    private val scoreView: TextView
    private val iconView: ImageView

    /**
     * Holds the entry from the latest setup call, including null, so that click handling can see
     * which entry is shown.
     */
    var item: MultiItemEntity? = null
        private set

    init {
        inflate(context, ResourceHelper.getLayoutId("layout_gift_rank_champion"), this)
        avatarView = findView("avatarView")
        nameView = findView("nameView")
        scoreView = findView("scoreView")
        iconView = findView("icon")
    }

    fun setup(room: LiveGiftRank.RoomItem?) {
        item = room
        // The expression is true when the room is null, its uid is null, or its uid is empty. In
        // all three cases the placeholder is shown.
        if (room?.uid?.isEmpty() != false) {
            avatarView.setHeadWearUrl(null)
            avatarView.setAvatarUrl(null)
            // A fixed placeholder name is shown in place of a nickname.
            nameView.text = "虚位以待"
            scoreView.text = ""
            iconView.setVisible(false)
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        else {
            iconView.setVisible(true)
            avatarView.setHeadWearUrl(room.headWearUrl)
            avatarView.setAvatarUrl(room.avatarUrl)
            nameView.text = room.nickname
            val levelIcon = PriceFormatter.levelIcon(room.level)
            // The level badge is drawn at the right end of the name.
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, levelIcon, 0)
            scoreView.text = PriceFormatter.formatScore(room.score)

            ImageLoader.load(context, iconView, room.iconUrl)
        }
    }

    fun setup(user: LiveGiftRank.UserItem?) {
        item = user
        if (user == null) {
            avatarView.setHeadWearUrl(null)
            avatarView.setAvatarUrl(null)
            nameView.text = "虚位以待"
            scoreView.text = ""
            iconView.setVisible(false)
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        else {
            iconView.setVisible(true)
            // A user entry has no headwear or level badge, so both are cleared. Without this, a
            // view that showed a room entry earlier would keep the old ones.
            avatarView.setHeadWearUrl(null)
            avatarView.setAvatarUrl(user.avatarUrl)
            nameView.text = user.nickname
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            scoreView.text = PriceFormatter.formatScore(user.score)

            ImageLoader.load(context, iconView, user.iconUrl)
        }
    }

    /**
     * Only the avatar receives the listener, so taps elsewhere on this layout do nothing.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        avatarView.setOnClickListener(listener)
    }
}
