/*
 * A horizontal row that inflates its layout into itself and then finds the five child views. Each
 * public bind or setupItem method reduces its item to the same five values and passes them to
 * show, which fills the row. This lets rank, room and guardian items share one row look.
 */
package com.zenmelin.lrs.module.home.rank

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenmelin.lrs.http.result.RankResponse
import com.zenmelin.lrs.module.game.live.data.LiveRankListResponse
import com.zenmelin.lrs.module.wedding.data.GuardListResponse
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.lrs.util.PriceFormatter
import com.zenmelin.wolf.common.AppContext

/**
 * One row of a rank list: rank number, avatar, name with an optional "id:" line, and the score.
 * Rooms show their name, users their nickname.
 */
class RankItemView @JvmOverloads constructor(
	context: Context?,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
	private val rankView: TextView
	private val avatarView: ImageView
	private val nameView: TextView
	private val subView: TextView
	private val scoreView: TextView

	init {
		// The layout is inflated into this view itself, so the child lookups below find its
		// children.
		inflate(context, AppContext.getLayoutId("layout_rank_item_view"), this)
		orientation = HORIZONTAL
		gravity = Gravity.CENTER_VERTICAL
		rankView = findViewById(AppContext.getResourceId("rankView"))
		avatarView = findViewById(AppContext.getResourceId("avatarView"))
		nameView = findViewById(AppContext.getResourceId("nameView"))
		subView = findViewById(AppContext.getResourceId("subView"))
		scoreView = findViewById(AppContext.getResourceId("scoreView"))
	}

	/**
	 * showRoomNo: the row is a room of a user rank, shown by its name and id. A non-empty
	 * textLabel stands before the score.
	 */
	fun bind(item: RankResponse.User, textLabel: String? = "", showRoomNo: Boolean = false) {
		// A null score counts as 0.
		val score = PriceFormatter.formatNumber(item.score ?: 0)
		// With showRoomNo the name comes from name and the id line is shown; otherwise the
		// nickname is shown and the id line is hidden.
		show(item.rank, item.avatar, if (showRoomNo) item.name else item.nickname,
			if (showRoomNo) item.id else null,
			if (TextUtils.isEmpty(textLabel)) score else "$textLabel $score")
	}

	/**
	 * isVR: the row is a voice room, shown by its name and with vrRoom, its rank value as the
	 * server words it, in place of the score. showSub adds the id line.
	 */
	fun bind(user: LiveRankListResponse.RoomItemInfo, isVR: Boolean = false, vrRoom: String? = null, showSub: Boolean = false) {
		// With isVR, the score slot shows vrRoom; a null vrRoom leaves it empty.
		show(user.rank, user.avatar, if (isVR) user.name else user.nickname, if (showSub) user.id else null,
			if (isVR) vrRoom else PriceFormatter.formatNumber(user.score))
	}

	/** Marks the row as the viewer's own (highlighted) or not. */
	fun setupItem(self: Boolean) {
		// 0 clears the background to transparent, so a reused row loses an earlier highlight.
		setBackgroundColor(if (self) 0xFFFFF3D6.toInt() else 0)
	}

	/**
	 * The viewer's own place on a guardian rank; off the rank (rank 0) the hint stands in place of
	 * the score.
	 */
	fun setupItem(item: GuardListResponse.GuardItemInfo, self: Boolean, hint: String) {
		setupItem(self)
		show(item.rank, item.avatar, item.nickname, null,
			if (item.rank > 0 || TextUtils.isEmpty(hint)) PriceFormatter.formatScore(item.score) else hint)
	}

	private fun show(rank: Int, avatar: String?, name: String?, id: String?, score: String?) {
		// A rank of 0 or below shows "未上榜".
		rankView.text = if (rank > 0) rank.toString() else "未上榜"
		ImageLoader.loadAvatar(context, avatarView, avatar)
		nameView.text = name
		subView.visibility = if (id == null) View.GONE else View.VISIBLE
		// The text is set even when the line is hidden, so "id:null" is never visible.
		subView.text = "id:$id"
		scoreView.text = score
	}
}
