/*
 * A popup for a tapped live-room user: it shows that user's avatar, name and sex icon, plus action
 * buttons whose visibility depends on who is looking at whom. bindView looks up every view by
 * resource name and must run before bindData and bindEvent, which read those lateinit fields.
 * bindData picks visible buttons from whether the viewer and target are on a seat, whether the
 * viewer is host, and the game and voting state in LiveGameManager. bindEvent wires each button to
 * post an EventBus event, call the presenter, or open the user detail screen, and every handler
 * then dismisses the dialog.
 */
package com.zenmelin.lrs.module.game.live.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.zenmelin.lrs.ktx.setVisible
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.game.live.LiveGameManager
import com.zenmelin.lrs.module.game.live.LiveMainContract
import com.zenmelin.lrs.module.game.live.LiveStatusIcons
import com.zenmelin.lrs.module.home.model.ChatOne
import com.zenmelin.lrs.module.usercenter.UserDetailActivity
import com.zenmelin.lrs.util.PriceFormatter
import com.zenmelin.lrs.widget.AvatarImageView
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.dialog.CompatDialog
import com.zenmelin.wolf.common.protocol.Live
import com.zenmelin.wolf.common.util.ScreenUtil
import org.greenrobot.eventbus.EventBus

/**
 * @param userOnSite 当前用户是否在麦上
 * @param youOnSite 被点用户是否在麦上
 */
class LiveUserDetailDialog(context: Context?,
													 var presenter: LiveMainContract.Presenter,
													 val user: Live.User,
													 val position: Live.Position?,
													 private val userOnSite: Boolean,
													 private val youOnSite: Boolean) : CompatDialog(context), View.OnClickListener {

	/**
	 * Every view field is assigned only in bindView; reading one earlier throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var atButton: TextView
	private lateinit var douButton: TextView

	private lateinit var presentButton: TextView
	private lateinit var downButton: TextView
	private lateinit var forbidButton: TextView
	private lateinit var closeButton: TextView
	private lateinit var kickButton: TextView

	private lateinit var followButton: TextView
	private lateinit var blacklistButton: ImageButton
	private lateinit var moreButton: ImageButton
	private lateinit var bottomLayout: View

	private lateinit var avatarView: AvatarImageView
	private lateinit var nameView: TextView
	private lateinit var sexView: ImageView

	override fun bindView(view: View) {
		avatarView = view.findViewById(ResourceHelper.getResourceId("avatarView"))
		nameView = view.findViewById(ResourceHelper.getResourceId("nameView"))
		sexView = view.findViewById(ResourceHelper.getResourceId("sexView"))

		atButton = view.findViewById(ResourceHelper.getResourceId("btn_at"))
		douButton = view.findViewById(ResourceHelper.getResourceId("btn_dou"))

		followButton = view.findViewById(ResourceHelper.getResourceId("btn_follow"))
		presentButton = view.findViewById(ResourceHelper.getResourceId("btn_present"))

		downButton = view.findViewById(ResourceHelper.getResourceId("btn_down"))

		forbidButton = view.findViewById(ResourceHelper.getResourceId("btn_forbid"))
		closeButton = view.findViewById(ResourceHelper.getResourceId("btn_close"))
		kickButton = view.findViewById(ResourceHelper.getResourceId("btn_kick"))
		moreButton = view.findViewById(ResourceHelper.getResourceId("btn_more"))
		blacklistButton = view.findViewById(ResourceHelper.getResourceId("btn_lahei"))
		bottomLayout = view.findViewById(ResourceHelper.getResourceId("bottomLayout"))

		// The label is fixed from the mic state at bind time, and a null position gives the
		// open-mic label; the click handler re-reads position.microphoneOpen rather than trusting
		// this text.
		forbidButton.text = if (position != null && position.microphoneOpen) {
			"禁麦"
		} else {
			"开麦"
		}
	}

	override fun bindData() {
		avatarView.setAvatarUrl(user.avatar)
		avatarView.setHeadWearUrl(user.head)
		nameView.text = user.nickName
		sexView.setImageResource(PriceFormatter.sexResource(user.sex))

		// More and blacklist start hidden, and only the host and voting branches below can reveal
		// them.
		setVisible(moreButton, false)
		setVisible(blacklistButton, false)

		// Branches are tried in order, so viewing yourself always wins: a host who taps their own
		// entry gets the self layout, not the host one.
		when {
			user.userId == UserManager.get().getUserId() -> {
				// 自己看自己的场合
				setVisible(atButton, true)
				setVisible(douButton, false)
				setVisible(followButton, false)
				setVisible(presentButton, false)
				// The target is the viewer here, so when seated only the down button is offered in
				// the bottom row.
				if (youOnSite) {
					setVisible(bottomLayout, true)
					setVisible(forbidButton, false)
					setVisible(closeButton, false)
					setVisible(kickButton, false)
					setVisible(downButton, true)
				} else {
					setVisible(bottomLayout, false)
				}
			}
			// Game players during a game get a reduced bottom row with no mic, seat or kick
			// controls, while other living users get every control.
			userOnSite && LiveGameManager.isHost() -> {
				// 主持人看麦上某人的场合
				if (LiveGameManager.isGaming() && LiveGameManager.isPlayer(user.userId)) {
					// 是游戏身份的场合
					setVisible(moreButton, false)
					setVisible(blacklistButton, false)
					setVisible(atButton, true)
					setVisible(bottomLayout, true)
					setVisible(forbidButton, false)
					setVisible(closeButton, false)
					setVisible(kickButton, false)
					// The dou action is offered only when the tapped user is on a seat.
					setVisible(douButton, youOnSite)
					setVisible(downButton, true)
				} else {
					// 不是游戏身份
					if (!LiveStatusIcons.isDead(user.userStatus)) {
						setVisible(moreButton, LiveGameManager.isGaming())
						setVisible(blacklistButton, LiveGameManager.isGaming())
						setVisible(atButton, true)
						setVisible(bottomLayout, true)
						setVisible(forbidButton, true)
						setVisible(closeButton, true)
						setVisible(kickButton, true)
						setVisible(douButton, true)
						setVisible(downButton, true)
					} else {
						// 死亡的用户
						setVisible(atButton, true)
						setVisible(douButton, true)
					}
				}
			}
			// Reached only when the self and host branches did not match.
			userOnSite && LiveGameManager.isGaming() && LiveGameManager.isVoting() -> {
				setVisible(moreButton, LiveGameManager.isHost())
				setVisible(blacklistButton, true)
				setVisible(atButton, true)
				setVisible(bottomLayout, true)
				// For a living non-player the kick button follows the banned flag, so a banned
				// user shows no kick; players and dead users never show it in this branch.
				if (!LiveGameManager.isPlayer(user.userId) && !LiveStatusIcons.isDead(user.userStatus)) {
					setVisible(forbidButton, true)
					setVisible(closeButton, true)
					setVisible(kickButton, !LiveStatusIcons.isBanned(user.userStatus))
					setVisible(douButton, true)
					setVisible(downButton, true)
				} else {
					// 游戏玩家的场合
					setVisible(forbidButton, true)
					setVisible(closeButton, true)
					setVisible(kickButton, false)
					setVisible(douButton, true)
					setVisible(downButton, true)
				}
			}
			else -> {
				// This branch applies only when the viewer is on a seat and also seated in the
				// game; otherwise control falls through to the shared below-seat block.
				if (userOnSite) {
					// 自己在麦上才显示斗的按钮
					val userId = UserManager.get().getUserId()
					if (LiveGameManager.isSeated(userId)) {
						setVisible(douButton, youOnSite && userOnSite)

						// Each return skips the shared block below, so the at button keeps its
						// prior visibility in these paths.
						if (position != null && (LiveGameManager.isPlayer(user.userId) || LiveStatusIcons.isDead(user.userStatus))) {
							setVisible(bottomLayout, false)
							return
						} else if (LiveGameManager.isSeated(user.userId)) {
							setVisible(bottomLayout, false)
							setVisible(forbidButton, false)
							setVisible(closeButton, false)
							setVisible(kickButton, false)
							setVisible(downButton, false)
							return
						}

						// Reached when the tapped user is not seated, or when position is null and
						// the user is not seated.
						setVisible(bottomLayout, true)
						setVisible(forbidButton, true)
						setVisible(closeButton, true)
						setVisible(kickButton, true)
						setVisible(downButton, true)
						return
					}
				}

				// 麦下的通用部分
				setVisible(bottomLayout, false)
				setVisible(forbidButton, false)
				setVisible(closeButton, false)
				setVisible(kickButton, false)
				setVisible(downButton, false)
				setVisible(atButton, true)
				setVisible(douButton, userOnSite && youOnSite)
			}
		}
	}

	override fun bindEvent() {
		// LiveBottomEvent codes: 0 at, 1 dou, 2 present, 3 down; receivers decide what each code
		// means.
		atButton.setOnClickListener {
			EventBus.getDefault().post(LiveBottomEvent(0, user, position))
			dismiss()
		}
		followButton.setOnClickListener {
			presenter.followUser(user)
			dismiss()
		}
		presentButton.setOnClickListener {
			EventBus.getDefault().post(LiveBottomEvent(2, user, position))
			dismiss()
		}
		douButton.setOnClickListener {
			EventBus.getDefault().post(LiveBottomEvent(1, user, position))
			dismiss()
		}
		downButton.setOnClickListener {
			EventBus.getDefault().post(LiveBottomEvent(3, user, position))
			dismiss()
		}
		// With a null position no presenter call is made, but the dialog still closes.
		forbidButton.setOnClickListener {
			if (position != null) {
				if (position.microphoneOpen) {
					presenter.closeMicrophone(position, user)
				} else {
					presenter.openMicrophone(position, user)
				}
			}
			dismiss()
		}
		closeButton.setOnClickListener {
			if (position != null) {
				presenter.closeSeat(position, user)
			}
			dismiss()
		}
		kickButton.setOnClickListener {
			presenter.kickUser(user)
			dismiss()
		}
		// Opens the report flow for this user.
		moreButton.setOnClickListener {
			UserReporter.report(context, user.userId, user.nickName)
			dismiss()
		}
		blacklistButton.setOnClickListener {
			// Posts an action event carrying the target's userId and name as a map.
			EventBus.getDefault().post(ActionEvent(ActionItem(6, "加入黑名单"), mapOf("userId" to user.userId, "name" to user.nickName)))
			dismiss()
		}
		// The avatar and the name both open the same user detail screen.
		avatarView.setOnClickListener {
			UserDetailActivity.start(context, ChatOne.create(user.avatar, user.nickName, user.userId))
			dismiss()
		}
		nameView.setOnClickListener {
			UserDetailActivity.start(context, ChatOne.create(user.avatar, user.nickName, user.userId))
			dismiss()
		}
	}

	override fun setDialogAppearance(dialog: Dialog, window: Window) {
		super.setDialogAppearance(dialog, window)

		val attributes = window.attributes

		// Width is 90% of the screen: a 1080 px wide screen gives (0.9 × 1080).toInt() = 972 px.
		attributes.width = (0.9f * ScreenUtil.getScreenWidth(context)).toInt()
		window.attributes = attributes

		setCancelable(true)
		setCanceledOnTouchOutside(true)
	}

	override fun setLayoutId(): Int {
		return ResourceHelper.getLayoutId("dialog_live_user_detail")
	}

	/**
	 * Left empty; every click is handled by the lambdas set in bindEvent.
	 */
	override fun onClick(v: View?) {

	}
}
