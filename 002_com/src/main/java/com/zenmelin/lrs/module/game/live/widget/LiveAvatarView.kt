/*
 * Renders one seat of a live room (avatar, name, seat number, role icon, wave, chat bubble, love
 * value and SVGA emoji) as an empty, locked, occupied or boss seat. setupPositionWrapper is the
 * main entry: it stores the PositionWrapper and then picks setAsLockSite, setAsFreeSite or
 * setAsUserSite from the position's open flag and the user. Those state methods also write back
 * into the shared wrapper, rebuilding its position through toBuilder() to keep the open and
 * microphone flags in step with what is shown. Chat bubbles are hidden by a single replaceable
 * PopupDismissTimer, and emoji animations are decoded from assets before an LiveSVGAnimHelper is
 * installed on the SVGA view.
 */
package com.zenmelin.lrs.module.game.live.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zenmelin.lrs.ktx.dp
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.lrs.ktx.setOnClickThrottled
import com.zenmelin.lrs.ktx.setVisible
import com.zenmelin.lrs.ktx.sp
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.game.live.LiveGame
import com.zenmelin.lrs.module.game.live.LiveStatusIcons
import com.zenmelin.lrs.module.game.live.data.PositionWrapper
import com.zenmelin.lrs.module.game.live.data.SelectionBottomEmoji
import com.zenmelin.lrs.module.game.live.data.SelectionDouYiDou
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.lrs.util.PriceFormatter
import com.zenmelin.wolf.common.AppContext
import com.zenmelin.wolf.common.protocol.Defined
import com.zenmelin.wolf.common.protocol.Live
import com.zenmelin.wolf.common.util.ScreenUtil
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import de.hdodenhof.circleimageview.CircleImageView
import java.lang.ref.WeakReference

class LiveAvatarView : FrameLayout {

    /**
     * Overall seat width in pixels, read from the waveSize attribute (default 90dp) and passed to
     * setAvatarSize; callers can read it but only the constructor sets it.
     */
    var waveSize: Int = 0
        private set

    private val mAvatarView: CircleImageView

    /**
     * Nullable because findViewById returns null when the inflated layout lacks that id, so every
     * use goes through a safe call.
     */
    private val mWaveView: LiveWaveView?
    private val mNameView: TextView?
    // 游戏内序号
    private val numView: TextView?
    // 消息
    private val mMessageView: TextView
    /**
     * Its first child is cast to TextView by setAvatarSize and PopupDismissTimer, so the layout
     * must keep the message text as child 0.
     */
    private val mMessageLayout: FrameLayout
    private val mForbidVoiceView: View
    private val mReadyStateView: ImageView

    /**
     * 角色标记 - 表明此用户是 房主/主持人 等信息
     */
    private val mRoleCardView: ImageView

    private val mSVGAImageView: SVGAImageView?
    private val mHeadView: ImageView

    /**
     * Created lazily by the first emoji or DouYiDou message and reused after that.
     */
    private var mSVGAParser: SVGAParser? = null
    /**
     * Holds the helper installed by animLayerStart; dropped when the seat is freed or locked.
     */
    private var svgaCallback : LiveSVGAnimHelper? = null
    private var mLoveValueView: LoveValueView? = null
    private val bottomButtonView: TextView
    /**
     * When set and the bottom button is visible, clicks on the name or avatar go here instead of
     * the listener given to setOnClickListener.
     */
    private var buttonAction: ((LiveAvatarView) -> Unit)? = null

    /**
     * Null until setupPositionWrapper runs; the state methods read it and replace its user and
     * position objects.
     */
    var positionWrapper : PositionWrapper? = null
        private set

    /**
     * From the avatar_num attribute; only a value above 0 makes the seat number visible, and
     * setAsUserSite only updates the number while it is visible.
     */
    var avatarNum : Int = -1
        private set

    /**
     * At most one timer is live: every new bubble cancels the previous one before replacing it.
     */
    private var popupDismissTimer : PopupDismissTimer? = null

    /**
     * Captured from the inflated views in the constructor so boss-seat styling can restore them;
     * setTextColor replaces the name colour.
     */
    private var normalNameViewTextColor = Color.BLACK
    private var normalAvatarBoardColor = Color.BLACK

    //老板位颜色 0xFFFFC441
    private var bossNameViewTextColor = 0xFFFFC441.toInt()

    /**
     * Text style values from XML attributes, applied once through setTextStyle at the end of the
     * constructor.
     */
    private var textPadding = 0
    private var textBold = false
    private var textSize = 0f

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // The layout is inflated into this view first, because every findViewById below relies on
        // it.
        View.inflate(context, AppContext.layoutId("layout_vr_avatar_view"), this)
        var typedArray: TypedArray? = null
        try {
            typedArray = context.obtainStyledAttributes(attrs, AppContext.styleable("LiveAvatarView"))
            textPadding = typedArray.getDimensionPixelSize(AppContext.styleableIndex("LiveAvatarView_textPadding"), dp(6))
            textBold = typedArray.getBoolean(AppContext.styleableIndex("LiveAvatarView_textBoldEnable"), false)
            textSize = typedArray.getDimension(AppContext.styleableIndex("LiveAvatarView_android_textSize"), sp(12f))
            waveSize = typedArray.getDimensionPixelSize(AppContext.styleableIndex("LiveAvatarView_waveSize"), dp(90))
            avatarNum = typedArray.getInteger(AppContext.styleableIndex("LiveAvatarView_avatar_num"), -1)
        } finally {
            // Recycled in finally so the TypedArray is returned even if an attribute lookup
            // throws.
            typedArray?.recycle()
        }

        mAvatarView       = findViewById(AppContext.getResourceId("avatarView"))
        bottomButtonView  = findViewById(AppContext.getResourceId("bottomButtonView"))
        mWaveView         = findViewById(AppContext.getResourceId("liveWaveView"))
        mNameView         = findViewById(AppContext.getResourceId("nick_name"))
        numView           = findViewById(AppContext.getResourceId("avatarNumber"))
        if (avatarNum > 0) {
            numView?.visibility = View.VISIBLE
            numView?.text = avatarNum.toString()
        } else {
            numView?.visibility = View.GONE
        }
        // Read before any state method recolours the views, so these hold the layout's own
        // defaults.
        normalNameViewTextColor = mNameView!!.currentTextColor
        normalAvatarBoardColor = mAvatarView.borderColor
        mMessageView      = findViewById(AppContext.getResourceId("message"))
        mMessageLayout    = findViewById(AppContext.getResourceId("messageLayout"))
        mForbidVoiceView  = findViewById(AppContext.getResourceId("iv_forbid_voice_seat"))
        mReadyStateView   = findViewById(AppContext.getResourceId("iv_ready_status"))
        mRoleCardView     = findViewById(AppContext.getResourceId("iv_role_card"))
        mSVGAImageView    = findViewById(AppContext.getResourceId("svgaImageView"))
        mHeadView         = findViewById(AppContext.getResourceId("headView"))

        // Runs while positionWrapper is still null, so setAsFreeSite only resets visuals: the
        // wrapper writes and the boss-seat branch do nothing yet.
        setAvatarSize(waveSize)
        setTextStyle(textBold, textSize, textPadding)
        setAsFreeSite()
    }

    /**
     * The size is applied in pixels, matching the getDimension value read in the constructor; bold
     * is drawn through the paint's fake-bold flag instead of a typeface.
     */
    fun setTextStyle(bold : Boolean, size : Float, bottomMargin : Int) {
        mNameView?.let {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = bottomMargin
            it.paint.isFakeBoldText = bold
            it.layoutParams = params
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }

    /**
     * Example: width 270 gives the bubble text maxWidth 250, the name maxWidth 260, the wave 191
     * (270 × 0.71 = 191.7, truncated), a 270×270 avatar container, and a layout of 270 wide with
     * wrap_content height.
     */
    fun setAvatarSize(width: Int) {
        (mMessageLayout.getChildAt(0) as TextView).maxWidth = width - 20
        mNameView?.maxWidth = width - 10
        
        val avatarContainer = mAvatarView.parent as ViewGroup
        val layoutParams = avatarContainer.layoutParams
        layoutParams.width = width
        layoutParams.height = width
        mWaveView?.setAvatarSize((width * 0.71f).toInt())

        this.layoutParams = FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Resets every part to the empty-seat look, clears the wrapper's user and marks its position
     * open.
     */
    fun setAsFreeSite() {
        mWaveView?.stop()
        positionWrapper?.user = null
        mAvatarView.borderWidth = 0
        clearAvatar()
        showLoveValue(false)
        mAvatarView.setImageResource(AppContext.drawableId("btn_v_change_site"))
        mMessageLayout.visibility = View.GONE
        numView?.setBackgroundResource(AppContext.drawableId("ui_frame_player_num_01"))
        mNameView?.text = ""
        mHeadView.setVisible(false)
        mRoleCardView.visibility = View.GONE
        mReadyStateView.visibility = View.GONE
        if (mSVGAImageView != null) {
            mSVGAImageView.setVisible(false)
            mSVGAImageView.stopAnimation(true)
            mSVGAImageView.clear()
            mSVGAImageView.setCallback(null)
            svgaCallback = null
        }
        // Hides the bottom button, which in turn makes the name view visible again.
        setBottomButtonState(false, null, false, "")
        mNameView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        changeSeatLockState(false)
        popupDismissTimer?.cancel()
        // 8号座位为老板位
        if (positionWrapper?.seat == PositionWrapper.BOSS_SEAT) {
            updateBoosSeatStyle()
        }
    }

    /**
     * Same reset as setAsFreeSite, but with the lock image and the position written as closed.
     */
    fun setAsLockSite() {
        mWaveView?.stop()
        positionWrapper?.user = null
        mAvatarView.borderWidth = 0
        clearAvatar()
        showLoveValue(false)
        mAvatarView.setImageResource(AppContext.drawableId("btn_v_loc_site"))
        mHeadView.setVisible(false)
        mMessageLayout.visibility = View.GONE
        mNameView?.text = ""
        numView?.setBackgroundResource(AppContext.drawableId("ui_frame_player_num_01"))
        mRoleCardView.visibility = View.GONE
        mReadyStateView.visibility = View.GONE
        setBottomButtonState(false, null, false, "")
        mNameView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        if (mSVGAImageView != null) {
            mSVGAImageView.setVisible(false)
            mSVGAImageView.stopAnimation(true)
            mSVGAImageView.clear()
            mSVGAImageView.setCallback(null)
            svgaCallback = null
        }
        // The position is marked closed before updateBoosSeatStyle, so a boss seat here takes the
        // locked-image branch.
        changeSeatLockState(true)
        popupDismissTimer?.cancel()
        if (positionWrapper?.seat == PositionWrapper.BOSS_SEAT) {
            updateBoosSeatStyle()
        }
    }

    /**
     * For the boss seat there are three outcomes: boss mode with an open position shows the "老板位"
     * label in the boss colour; a closed position shows the lock image; otherwise it shows the
     * change-seat image. Any other seat only gets its name colour from the boss-mode flag.
     */
    fun updateBoosSeatStyle() {
        val wrapper = positionWrapper
        //若是老板座
        if (wrapper != null && wrapper.isBossSite) {
            //老板出现
            if (LiveGame.isBossMode()) {
                val pos = wrapper.position
                if (pos != null && pos.open) {
                    mAvatarView.borderWidth = 0
                    clearAvatar()
                    mNameView?.setTextColor(bossNameViewTextColor)
                    mNameView?.text = "老板位"
                    mAvatarView.setImageResource(AppContext.drawableId("ui_frame_laoban"))
                    return
                }
            }

            //没有老板出现
            mNameView?.setTextColor(normalNameViewTextColor)
            mNameView?.text = ""
            // The return inside let is a non-local return that leaves updateBoosSeatStyle, so the
            // open-seat image below is skipped for closed positions.
            wrapper.position?.let { pos ->
                if (!pos.open) {
                    mAvatarView.borderWidth = 0
                    clearAvatar()
                    mAvatarView.setImageResource(AppContext.drawableId("btn_v_loc_site"))
                    return
                }
            }

            //座位开放
            mAvatarView.borderWidth = 0
            clearAvatar()
            mAvatarView.setImageResource(AppContext.drawableId("btn_v_change_site"))
        } else {
            //其他情况，按老板模式设置名称颜色
            if (LiveGame.isBossMode()) {
                mNameView?.setTextColor(bossNameViewTextColor)
            } else {
                mNameView?.setTextColor(normalNameViewTextColor)
            }
        }
    }

    /**
     * Cancels pending Glide loads on the avatar and head frame so a late image cannot overwrite
     * the placeholder set next; any exception from Glide is only printed.
     */
    private fun clearAvatar() {
        try {
            Glide.with(context).clear(mAvatarView)
            Glide.with(context).clear(mHeadView)
            mHeadView.setImageDrawable(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 锁掉/开放 座位
     */
    private fun changeSeatLockState(isLock : Boolean) {
        positionWrapper?.position?.let {
            positionWrapper?.position = it.toBuilder().setOpen(!isLock).build()
        }
    }

    /**
     * 更新座位禁言状态
     */
    private fun changeMicrophoneForbidState(forbidEnable : Boolean) {
        positionWrapper?.position?.let {
            positionWrapper?.position = it.toBuilder().setMicrophoneOpen(!forbidEnable).build()
        }
    }

    /**
     * A null user falls back to setAsFreeSite. Otherwise it marks the position open, draws the
     * name with a sex icon, a 2dp avatar border and optional head frame, sets the seat number and
     * role, and hides any bubble.
     */
    fun setAsUserSite(user: Live.User?) {
        if (user == null) {
            setAsFreeSite()
        } else {
            // The love value is read from positionWrapper.user, not from the user argument.
            showLoveValue(LiveGame.isLoveValueEnabled())

            mWaveView?.stop()
            changeSeatLockState(false)
            // Only the boss seat is recoloured here; other seats keep whatever colours they
            // already have.
            if (positionWrapper?.seat == PositionWrapper.BOSS_SEAT) {
                if (LiveGame.isBossMode()) {
                    mAvatarView.borderColor = bossNameViewTextColor
                    mNameView?.setTextColor(bossNameViewTextColor)
                } else {
                    mAvatarView.borderColor = normalAvatarBoardColor
                    mNameView?.setTextColor(normalNameViewTextColor)
                }
            }
            mNameView?.text = user.nickName
            val sexIconRes = PriceFormatter.sexDrawable(user.sex)
            mNameView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, sexIconRes, 0)

            mAvatarView.borderWidth = ScreenUtil.dpToPx(context, 2f)
            ImageLoader.loadAvatar(context, mAvatarView, user.avatar)
            val head = user.head
            if (head.isNullOrEmpty()) {
                mHeadView.setVisible(false)
                mHeadView.setImageDrawable(null)
            } else {
                mHeadView.setVisible(true)
                ImageLoader.loadHead(context, mHeadView, user.head)
            }
            // Occupied seats show the wrapper's seat number in place of avatarNum; the current
            // user's own seat gets the _03 background.
            numView?.let { num ->
                if (num.visibility  == View.VISIBLE) {
                    if (user.userId == UserManager.get().userId) {
                        num.setBackgroundResource(AppContext.drawableId("ui_frame_player_num_03"))
                    } else {
                        num.setBackgroundResource(AppContext.drawableId("ui_frame_player_num_01"))
                    }
                    positionWrapper?.let {
                        num.text = it.seat.toString()
                    }
                }
            }
            setLiveUserRole(user.userStatus)
            mMessageLayout.visibility = View.GONE
            popupDismissTimer?.cancel()
        }
    }

    /**
     * Outside VR games, only the anchor position of a special game shows an icon; all other seats
     * hide it and return before the wrapper is updated. VR games map the status through
     * LiveStatusIcons, while the non-VR path picks the host icon when the seat user is the host
     * and the moderator icon otherwise.
     */
    fun setLiveUserRole(userStatus : Defined.LiveUserStatus?) {
        if (!LiveGame.isVrGame()) {
            //特殊模式的主播位之外不显示身份图标
            if (!(LiveGame.isSpecialGame() && positionWrapper?.position?.type == Live.PositionType.POSITION_ANCHOR)) {
                mRoleCardView.setVisible(false)
                return
            }
        }

        // A null status is stored as MEMBER, while the VR icon lookup below still receives the raw
        // null value.
        positionWrapper?.user?.toBuilder()?.setUserStatus(userStatus ?: Defined.LiveUserStatus.MEMBER)?.build()?.let {
            positionWrapper?.user = it
        }

        var res = 0
        if (LiveGame.isVrGame()) {
            res = LiveStatusIcons.getIcon(userStatus)
        } else {
            val userId = positionWrapper?.user?.userId

            if (userId == LiveGame.getHostUserId()) {
                //房主
                res = AppContext.drawableId("ui_icon_vr_fangzhu")
            } else {
                //主持
                res = AppContext.drawableId("ui_icon_vr_zhuchi")
            }
        }
        // A resource id of 0 means no icon, so the role view is hidden.
        if (res != 0) {
            mRoleCardView.setImageResource(res)
            mRoleCardView.setVisible(true)
        } else {
            mRoleCardView.setVisible(false)
        }

    }

    /**
     * Does not call super: the listener is attached to the name and avatar child views, not to
     * this view, and each click is routed to buttonAction instead while the bottom button is
     * visible.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        mNameView?.setOnClickListener {
            if (bottomButtonView.visibility == View.VISIBLE && buttonAction != null) {
                buttonAction?.invoke(this)
            } else {
                l?.onClick(this)
            }
        }
        mAvatarView.setOnClickListener {
            if (bottomButtonView.visibility == View.VISIBLE && buttonAction != null) {
                buttonAction?.invoke(this)
            } else {
                l?.onClick(this)
            }
        }
    }

    /**
     * Example: a closed position always shows as locked; an open one with a null user or an empty
     * userId shows as free; otherwise the user is shown. The microphone state is applied first in
     * every case. The position is read without a null check.
     */
    fun setupPositionWrapper(wrapper: PositionWrapper) {
        positionWrapper = wrapper
        val pos = wrapper.position
        val user = wrapper.user
        showForbidVoiceView(!pos.microphoneOpen)
        if (!pos.open) {
            setAsLockSite()
        } else {
            if (user == null) {
                setAsFreeSite()
            } else {
                if (TextUtils.isEmpty(user.userId)) {
                    setAsFreeSite()
                } else {
                    setAsUserSite(user)
                }
            }
        }
    }

    /**
     * Besides toggling the icon, this writes microphoneOpen = !show into the wrapper and stops the
     * speaking wave while the seat is muted.
     */
    fun showForbidVoiceView(show: Boolean) {
        mForbidVoiceView.visibility = if (show) View.VISIBLE else View.GONE
        changeMicrophoneForbidState(show)
        if (show) mWaveView?.stop()
    }

    fun setText(text: String?) {
        mNameView?.text = text
    }

    /**
     * The 2dp border is added only for a non-null url; it is never removed here.
     */
    fun setAvatar(url: String?) {
        if (url != null) {
            mAvatarView.borderWidth = ScreenUtil.dpToPx(context, 2f)
        }
        ImageLoader.loadAvatar(context, mAvatarView, url)
    }

    /**
     * Uses the timer's defaults: the bubble disappears after 5 seconds with no countdown shown. An
     * empty or null message is ignored and leaves any current bubble in place.
     */
    fun sendMessage(message: String?) {
        if (!TextUtils.isEmpty(message)) {
            mMessageLayout.visibility = View.VISIBLE
            popupDismissTimer?.cancel()
            popupDismissTimer = PopupDismissTimer(mMessageLayout)
            mMessageView.text = message
            popupDismissTimer!!.start()
        }
    }

    /**
     * The bubble shows a "(n)" countdown of remaining whole seconds and hides after time seconds;
     * an empty or null message hides the bubble at once.
     */
    fun showMessageView(message: String?, time:Int = 10) {
        if (!TextUtils.isEmpty(message)) {
            mMessageLayout.visibility = View.VISIBLE
            popupDismissTimer?.cancel()
            popupDismissTimer = PopupDismissTimer(mMessageLayout, true, time)
            mMessageView.text = message
            popupDismissTimer?.start()
        } else {
            mMessageLayout.visibility = View.GONE
            popupDismissTimer?.cancel()
        }
    }

    fun stopAudioAnim() {
        mWaveView?.stop()
    }

    /**
     * False when the layout has no wave view.
     */
    val isAudioAnimRunning: Boolean
        get() = mWaveView?.isAnimationRunning ?: false

    /**
     * Checks the running flag first so a wave already playing is not restarted.
     */
    fun startAudioAnim() {
        if (!this.isAudioAnimRunning) mWaveView?.start()
    }

    /**
     * True only when a position exists and is explicitly not open; a missing wrapper or position
     * counts as unlocked.
     */
    val isSeatLocked: Boolean
        get() = positionWrapper?.position?.open == false

    /**
     * Decodes the asset "vr/svg/<name>.svga" and then plays it; decode errors are ignored, and a
     * null emoji does nothing.
     */
    fun sendEmojiMessage(emoji: SelectionBottomEmoji?, rstFrame: Int) {
        if (emoji != null) {
            if (mSVGAParser == null) {
                mSVGAParser = SVGAParser(context)
            }
            val path = String.format("vr/svg/%s.svga", emoji.name)
            mSVGAParser!!.decodeFromAssets(path, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    animLayerStart(emoji.key, emoji.frame, rstFrame, videoItem, mSVGAImageView)
                }

                override fun onError() {}
            })
        }
    }

    /**
     * Same decoding path as sendEmojiMessage, but passes 0 for both frame limits.
     */
    fun sendDouYiDouMessage(douYiDou: SelectionDouYiDou?) {
        if (douYiDou != null) {
            if (mSVGAParser == null) {
                mSVGAParser = SVGAParser(context)
            }
            val path = String.format("vr/svg/%s.svga", douYiDou.name)
            mSVGAParser!!.decodeFromAssets(path, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    animLayerStart(douYiDou.key, 0, 0, videoItem, mSVGAImageView)
                }

                override fun onError() {}
            })
        }
    }

    /**
     * Binds a fresh LiveSVGAnimHelper to the current seat user's id, the animation key and the
     * frame limits, replacing any earlier callback. stepToFrame(0, true) then plays the animation
     * from its first frame.
     */
    private fun animLayerStart(key: String, maxFrame: Int, rstFrame: Int, videoItem: SVGAVideoEntity, view: SVGAImageView?) {
        view?.setVideoItem(videoItem)
        view?.let {
            svgaCallback = LiveSVGAnimHelper(positionWrapper?.user?.userId, key, maxFrame, rstFrame, it)
            it.setCallback(svgaCallback)
        }
        view?.stepToFrame(0, true)
    }

    /**
     * Drops the SVGA callback and stops the wave before the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        mSVGAImageView?.setCallback(null)
        stopAudioAnim()
        super.onDetachedFromWindow()
    }

    fun setReady(ready: Boolean) {
        mReadyStateView.setVisible(ready)
    }

    /**
     * Stored as the normal colour, so later boss-mode resets return to this value instead of the
     * layout default.
     */
    fun setTextColor(defaultTextColor: Int) {
        this.normalNameViewTextColor = defaultTextColor
        mNameView?.setTextColor(defaultTextColor)
    }

    /**
     * Showing creates the view once and inserts it into dressView, anchored to the avatar's
     * top-end corner. Hiding removes it and drops the reference. Both paths then refresh the value
     * from the wrapper's user, or 0 without one.
     */
    fun showLoveValue(show: Boolean) {
        if (!show) {
            if (mLoveValueView != null) {
                if (mLoveValueView!!.parent != null) {
                    val dressView = findViewByName<ConstraintLayout>("dressView")
                    dressView.removeView(mLoveValueView)
                    mLoveValueView = null
                }
            }
        } else {
            if (mLoveValueView == null) {
                mLoveValueView = LoveValueView(context)
            }

            if (mLoveValueView!!.parent == null) {
                val dressView = findViewByName<ConstraintLayout>("dressView")
                val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.endToEnd = AppContext.getResourceId("avatarView")
                params.topToTop = AppContext.getResourceId("avatarView")
                var childCount = dressView.childCount
                // Inserts just below the last two children, so they stay drawn above the love
                // value. With 5 children the index is 3. With 2 children or 1 child it is 0. With
                // 0 children it is -1, which addView treats as append.
                childCount = if (childCount - 2 >= 0) {
                    childCount - 2
                } else {
                    childCount - 1
                }
                dressView.addView(mLoveValueView, childCount, params)
            }
        }
        var loveDegree = 0
        positionWrapper?.user?.let {
            loveDegree = it.loveDegree
        }
        setLoveValue(loveDegree)
    }

    /**
     * Does nothing while the love value is not shown.
     */
    fun setLoveValue(value: Int) {
        mLoveValueView?.let{
            it.setText(value)
        }
    }

    /**
     * With both isShow and showButton true, the button stays hidden on the boss seat; otherwise
     * its visibility simply follows showButton. The name view shows only while the button is not
     * shown. Since isShown also checks every ancestor, the name stays visible while this view is
     * detached or hidden.
     */
    fun setBottomButtonState(showButton: Boolean, text: String?, selected: Boolean, tag: String, isShow : Boolean = true) {
        bottomButtonView.text = text
        if (isShow && showButton) {
            bottomButtonView.setVisible(positionWrapper?.isBossSite != true)
        } else {
            bottomButtonView.setVisible(showButton)
        }
        bottomButtonView.isSelected = selected
        bottomButtonView.tag = tag
        mNameView?.setVisible(!bottomButtonView.isShown)
    }

    /**
     * The action fires from a throttled click on the button itself, and is kept for the name and
     * avatar routing in setOnClickListener.
     */
    fun setBottomButtonClickAction(action: ((LiveAvatarView) -> Unit)?) {
        this.buttonAction = action
        bottomButtonView.setOnClickThrottled { action?.invoke(this) }
    }

    /**
     * Counts down second × 1000 ms and ticks once per second. It holds the bubble through a
     * WeakReference so a pending timer does not keep the layout alive. When it finishes, the
     * bubble is hidden.
     */
    private class PopupDismissTimer(msgView: FrameLayout, private var showTime: Boolean = false, second : Int = 5) : CountDownTimer(
        second * 1000L, 1000) {
        private val mRefView: WeakReference<FrameLayout> = WeakReference(msgView)
        override fun onTick(millisUntilFinished: Long) {
            if (showTime) {
                val view = mRefView.get()
                val tvView: TextView? = view?.getChildAt(0) as? TextView
                tvView?.let {
                    val message = it.text.toString()
                    // Everything from the first "(" on is replaced each tick; for example,
                    // "Ready(5)" becomes "Ready(4)" one second later.
                    val bracket = message.indexOf("(")
                    if (bracket == -1) {
                        it.text = message + "(" + millisUntilFinished / 1000 + ")"
                    } else {
                        it.text = message.substring(0, bracket) + "(" + millisUntilFinished / 1000 + ")"
                    }
                }
            }
        }

        override fun onFinish() {
            mRefView.get()?.visibility = View.GONE
        }

    }
}
