/*
 * Shows one podium entry of a ranking list: a medal, an avatar inside a frame, a nickname with an
 * optional sex icon, a level tag, a score and an extra icon. The constructor inflates the layout,
 * looks up each child view by resource name, and applies the medal image and frame top margin from
 * XML attributes. Each setup overload takes one kind of ranking record, stores it in its matching
 * read-only property and fills the same child views. A null record switches the view to the
 * placeholder nickname. clearUp resets the nickname, level, icon and sex drawable between uses.
 */
package com.zenmelin.lrs.module.home.rank

import android.content.Context
import android.support.v7.widget.LinearLayoutCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenmelin.lrs.http.result.LiveGiftRank
import com.zenmelin.lrs.http.result.RankResponse
import com.zenmelin.lrs.ktx.setVisible
import com.zenmelin.lrs.module.game.live.data.LiveRankListResponse
import com.zenmelin.lrs.module.wedding.data.GuardListResponse
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.lrs.util.PriceFormatter
import com.zenmelin.wolf.common.AppContext
import com.zenmelin.wolf.common.protocol.Live

class RankTopAvatarView @JvmOverloads constructor(
	context: Context?,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
	private val rankView: ImageView
	private val frameLayout: FrameLayout
	private val avatarView: ImageView
	private val nicknameView: TextView
	private val levelView: TextView
	private val scoreView: TextView
	private val iconView: ImageView
	var user: RankResponse.User? = null
		private set
	var guardItem: GuardListResponse.GuardItemInfo? = null
		private set
	var roomItem: LiveRankListResponse.RoomItemInfo? = null
		private set
	var liveUser: Live.User? = null
		private set

	var giftRank: MultiItemEntity? = null
		private set

	init {
		// Inflation has to happen before the findViewById lookups below, because those child views
		// only exist once the layout is attached to this view.
		inflate(context, AppContext.getLayoutId("layout_rank_top_avatar"), this)
		gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
		rankView = findViewById(AppContext.getResourceId("rankView"))
		frameLayout = findViewById(AppContext.getResourceId("fl"))
		avatarView = findViewById(AppContext.getResourceId("avatarView"))
		nicknameView = findViewById(AppContext.getResourceId("nickname"))
		levelView = findViewById(AppContext.getResourceId("levelView"))
		iconView = findViewById(AppContext.getResourceId("icon"))
		scoreView = findViewById(AppContext.getResourceId("scoreView"))
		orientation = LinearLayoutCompat.VERTICAL

		// Custom attributes: medal image and top margin of the avatar frame
		val ta = context?.obtainStyledAttributes(attrs, AppContext.getStyleableArray("RankTopAvatarView"))

		try {
			ta?.run {
				// If the rankLevel attribute is missing, the default of 0 clears the image, so the
				// medal starts out empty until a setup call sets one.
				rankView.setImageResource(getResourceId(AppContext.getStyleableIndex("RankTopAvatarView_rankLevel"), 0))
			}

			ta?.run {
				// The fallback of 34 is passed to getDimensionPixelSize, so it is read as 34 raw
				// pixels, not dp.
				val margin = getDimensionPixelSize(AppContext.getStyleableIndex("RankTopAvatarView_topMargin"), 34)
				// This cast assumes the frame's parent in the layout gives it margin-capable
				// params.
				val layoutParams = (frameLayout.layoutParams as ViewGroup.MarginLayoutParams).apply {
					this.topMargin = margin
				}
				// The params are assigned back so the view picks up the new top margin.
				frameLayout.layoutParams = layoutParams
			}

		} finally {
			// Recycling in finally releases the typed array even if a lookup above throws.
			ta?.recycle()
		}
	}

	fun setup(user: RankResponse.User?, textLabel: String = "") {
		// A null user only changes the nickname and the level tag. The avatar, medal, score and
		// the stored user property keep whatever an earlier call set.
		if (user == null) {
			nicknameView.text = "虚位以待"
			levelView.visibility = View.GONE
		} else {
			this.user = user
			ImageLoader.load(context, avatarView, user.avatar)
			// Only ranks 1 to 3 get a medal drawable. Any other rank, such as 4, maps to 0, which
			// clears the medal image.
			val rankResId = when (user.rank) {
				1 -> AppContext.getDrawableId("abc_rank_no1")
				2 -> AppContext.getDrawableId("abc_rank_no2")
				3 -> AppContext.getDrawableId("abc_rank_no3")
				else -> 0
			}
			rankView.setImageResource(rankResId)
			nicknameView.text = user.nickname
			nicknameView.setCompoundDrawablesWithIntrinsicBounds(
				0,
				0,
				PriceFormatter.getSexIcon(user.sex ?: -1),
				0
			)
			// An empty label gives the plain score format; otherwise the label goes into the
			// formatted score. A null score becomes 0 in both branches.
			if (TextUtils.isEmpty(textLabel)) {
				scoreView.text = PriceFormatter.formatScore(user.score ?: 0)
			} else {
				scoreView.text = PriceFormatter.formatScoreWithLabel(user.score ?: 0, textLabel)
			}

			levelView.visibility = View.VISIBLE
			// For example, a level of 5 shows as "LV5".
			levelView.text = "LV" + user.level
		}
	}

	fun setup(guardItem: GuardListResponse.GuardItemInfo?) {
		if (guardItem == null) {
			nicknameView.text = "虚位以待"
			levelView.visibility = View.GONE
		} else {
			this.guardItem = guardItem
			ImageLoader.load(context, avatarView, guardItem.avatar)
			val rankResId = when (guardItem.rank) {
				1 -> AppContext.getDrawableId("abc_rank_no1")
				2 -> AppContext.getDrawableId("abc_rank_no2")
				3 -> AppContext.getDrawableId("abc_rank_no3")
				else -> 0
			}
			rankView.setImageResource(rankResId)
			nicknameView.text = guardItem.nickname
			nicknameView.setCompoundDrawablesWithIntrinsicBounds(
				0,
				0,
				PriceFormatter.getSexIcon(guardItem.sex),
				0
			)
			scoreView.text = PriceFormatter.formatScore(guardItem.score)
			// Guard entries never show the level tag, even after a non-null setup.
			levelView.visibility = View.GONE
		}
	}

	fun setup(user: LiveRankListResponse.RoomItemInfo?, secondType: Boolean = false, textLabel: String = "", subNumber: Int? = 0) {
		if (user == null) {
			nicknameView.text = "虚位以待"
			levelView.visibility = View.GONE
		} else {
			// This overload does not touch the sex drawable on the nickname.
			roomItem = user
			ImageLoader.load(context, avatarView, user.avatar)
			val rankResId = when (user.rank) {
				1 -> AppContext.getDrawableId("abc_rank_no1")
				2 -> AppContext.getDrawableId("abc_rank_no2")
				3 -> AppContext.getDrawableId("abc_rank_no3")
				else -> 0
			}
			rankView.setImageResource(rankResId)
			nicknameView.text = user.nickname
			// With secondType, the score line shows subNumber, or the given label as-is if one is
			// passed. subNumber is forced with !!, so it must be non-null when the label is empty.
			if (secondType) {
				if (TextUtils.isEmpty(textLabel)) {
					scoreView.text = PriceFormatter.formatRankScore(subNumber!!)
				} else {
					scoreView.text = textLabel
				}
			} else {
				scoreView.text = PriceFormatter.formatRoomScore(user.score)
			}

			levelView.visibility = View.GONE
		}
	}

	fun setup(liveUser: Live.User?, rank: Int) {
		if (liveUser == null) {
			nicknameView.text = "虚位以待"
			levelView.visibility = View.GONE
		} else {
			this.liveUser = liveUser
			ImageLoader.load(context, avatarView, liveUser.avatar)
			// The medal comes from the rank argument here, not from a field of the record.
			val rankResId = when (rank) {
				1 -> AppContext.getDrawableId("abc_rank_no1")
				2 -> AppContext.getDrawableId("abc_rank_no2")
				3 -> AppContext.getDrawableId("abc_rank_no3")
				else -> 0
			}
			rankView.setImageResource(rankResId)
			nicknameView.text = liveUser.nickName
			nicknameView.setCompoundDrawablesWithIntrinsicBounds(
				0,
				0,
				PriceFormatter.getSexIcon(liveUser.sex),
				0
			)
			scoreView.text = PriceFormatter.formatScore(liveUser.score)
			levelView.setVisible(false)
		}
	}

	fun setupLiveGiftRank(room: LiveGiftRank.RoomItem?, rank: Int) {
		// Unlike the setup overloads, giftRank is overwritten even when the record is null.
		this.giftRank = room
		if (room == null) {
			nicknameView.text = "虚位以待"
			levelView.visibility = View.GONE
			iconView.setVisible(false)
		} else {
			iconView.setVisible(true)
			ImageLoader.load(context, avatarView, room.avatar)
			val rankResId = when (rank) {
				1 -> AppContext.getDrawableId("abc_rank_no1")
				2 -> AppContext.getDrawableId("abc_rank_no2")
				3 -> AppContext.getDrawableId("abc_rank_no3")
				else -> 0
			}
			rankView.setImageResource(rankResId)
			nicknameView.text = room.nickname
			nicknameView.setCompoundDrawablesWithIntrinsicBounds(
				0,
				0,
				PriceFormatter.getSexIcon(room.sex),
				0
			)
			scoreView.text = PriceFormatter.formatGiftScore(room.score)
			ImageLoader.loadIcon(iconView, room.icon)
			levelView.setVisible(false)
		}
	}

	/**
	 * Resets only the text, level, icon and sex drawable. The avatar, medal and score stay as they
	 * were.
	 */
	fun clearUp() {
		nicknameView.text = "虚位以待"
		levelView.visibility = View.GONE
		iconView.setVisible(false)
		nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
	}

	fun setupLiveGiftRank(userItem: LiveGiftRank.UserItem?, rank: Int) {
		this.giftRank = userItem
		if (userItem == null) {
			nicknameView.text = "虚位以待"
			levelView.visibility = View.GONE
			iconView.setVisible(false)
		} else {
			iconView.setVisible(true)
			ImageLoader.load(context, avatarView, userItem.avatar)
			val rankResId = when (rank) {
				1 -> AppContext.getDrawableId("abc_rank_no1")
				2 -> AppContext.getDrawableId("abc_rank_no2")
				3 -> AppContext.getDrawableId("abc_rank_no3")
				else -> 0
			}
			rankView.setImageResource(rankResId)
			nicknameView.text = userItem.nickname
			// User entries clear any sex drawable left over from an earlier bind.
			nicknameView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
			scoreView.text = PriceFormatter.formatGiftScore(userItem.score)
			ImageLoader.loadIcon(iconView, userItem.icon)
			levelView.setVisible(false)
		}
	}
}
