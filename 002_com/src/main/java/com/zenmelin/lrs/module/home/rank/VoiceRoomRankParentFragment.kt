/*
 * Shows a two-tab rank screen whose header displays the top user or voice room for the selected
 * tab. bindData reads the page argument, picks a background and builds a pager holding two
 * VoiceRoomRankListFragment children for that page. A tab change, from a swipe or from tapping the
 * start or end view, goes through setCurrentPageIndex and updateHeadInfo. EventBus events whose
 * page matches store a top entry per tab in four fields, and the header is redrawn from those
 * fields for the pager's current item. Every view access is null-safe, so a call made before
 * bindView has found the views changes nothing on screen.
 */
package com.zenmelin.lrs.module.home.rank

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenmelin.lrs.event.RefreshWMRoomInfoEvent
import com.zenmelin.lrs.event.RefreshWMUserInfoEvent
import com.zenmelin.lrs.base.BaseLazyLoadFragment
import com.zenmelin.lrs.base.PageAdapter
import com.zenmelin.lrs.http.result.RankResponse
import com.zenmelin.lrs.module.game.live.data.LiveRankListResponse
import com.zenmelin.lrs.module.home.EntryRoomHelper
import com.zenmelin.lrs.module.home.contract.RankListContract
import com.zenmelin.lrs.module.home.presenter.RankListPresenter
import com.zenmelin.lrs.module.home.model.ChatOne
import com.zenmelin.lrs.module.usercenter.UserDetailActivity
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.lrs.widget.SimpleAvatarView
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.protocol.Defined
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hosts two VoiceRoomRankListFragment tabs, index 0 for the weekly list and 1 for the monthly list. The
 * header shows the top entry of whichever tab is selected, filled from events whose page matches
 * this fragment.
 */
class VoiceRoomRankParentFragment : BaseLazyLoadFragment<RankListContract.Presenter>(), ViewPager.OnPageChangeListener,
    RankListContract.ParentView {
    override fun tag(): String = "RankParentFragment"

    /**
     * Start and end act as tab buttons for index 0 and 1, and the two background views are their
     * matching highlights.
     */
    private var startView: View? = null
    private var endView: View? = null
    private var bgImage: ImageView? = null
    private var viewPager: ViewPager? = null
    private var firstBgView: View? = null
    private var secondBgView: View? = null
    /**
     * Header views that updateHeadInfo fills and showNoLastTop resets.
     */
    private var avatarView: SimpleAvatarView? = null
    private var nameView: TextView? = null
    private var idView: TextView? = null

    /**
     * Assigned only in bindData, so it must not be read before bindData has run.
     */
    private lateinit var pagerAdapter: PageAdapter
    // 4 shows the voice room rank, any other page shows users
    private var page = 4

    /**
     * Cached top entries, one per page kind and tab. A null field makes updateHeadInfo show the
     * placeholder for that tab instead.
     */
    private var weekUser: RankResponse.User? = null
    private var monthUser: RankResponse.User? = null
    private var weekVoiceRoom: LiveRankListResponse.RoomItemInfo? = null
    private var monthVoiceRoom: LiveRankListResponse.RoomItemInfo? = null

    override fun isEventBusEnable(): Boolean {
        return true
    }

    //是否准备好
    private var viewPrepared = false
    /**
     * Sets the flag before calling lazyLoad, because the guard there returns early while the flag
     * is false or once isLoaded is true.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPrepared = true
        lazyLoad()
    }

    override fun lazyLoad() {
        if (!viewPrepared || isLoaded) {
            return
        }
    }

    /**
     * Taps and swipes share one path. Setting currentItem to a new index fires onPageSelected, and
     * that also refreshes the header.
     */
    override fun bindEvent() {
        startView?.setOnClickListener {
            setCurrentPageIndex(0)
        }

        endView?.setOnClickListener {
            setCurrentPageIndex(1)
        }
    }

    /**
     * Passes null as the first argument, so this fragment, as ParentView, is the only collaborator
     * given.
     */
    override fun createPresenter(): RankListPresenter = RankListPresenter(null, this)

    override fun bindView(rootView: View?) {
        super.bindView(rootView)

        // Each ID is looked up by name through ResourceHelper. If findViewById finds no view, the
        // field stays null and every later use skips it.
        startView = rootView?.findViewById(ResourceHelper.getId("start"))
        endView = rootView?.findViewById(ResourceHelper.getId("end"))
        bgImage = rootView?.findViewById(ResourceHelper.getId("bg_image"))
        viewPager = rootView?.findViewById(ResourceHelper.getId("viewPager"))
        firstBgView = rootView?.findViewById(ResourceHelper.getId("bg1"))
        secondBgView = rootView?.findViewById(ResourceHelper.getId("bg2"))
        avatarView = rootView?.findViewById(ResourceHelper.getId("voice_room_cover"))
        nameView = rootView?.findViewById(ResourceHelper.getId("voice_room_name"))
        idView = rootView?.findViewById(ResourceHelper.getId("voice_room_id"))
    }

    override fun bindData() {
        // Falls back to 4 when there are no arguments or no "page" key. For example, a fragment
        // built without newInstance gets page 4 and the room background.
        page = arguments?.getInt("page", 4) ?: 4
        // Pages 2 and 4 each get their own background, and every other page value shares the
        // third.
        when(page){
            2 -> {
                bgImage?.setImageResource(ResourceHelper.getDrawable("ui_bg_gongxianbang"))
            }
            4 -> {
                bgImage?.setImageResource(ResourceHelper.getDrawable("ui_bg_fangjianbang"))
            }
            else -> {
                bgImage?.setImageResource(ResourceHelper.getDrawable("ui_bg_meilibang"))
            }
        }

        // Both children get the same page. The second argument, 0 or 1, matches the tab index each
        // child sits at.
        pagerAdapter = PageAdapter(
            childFragmentManager, listOf(
                VoiceRoomRankListFragment.newInstance(page, 0),
                VoiceRoomRankListFragment.newInstance(page, 1)
            )
        )

        viewPager?.run {
            adapter = pagerAdapter
            currentItem = 0
            // A limit of 2 keeps both children alive, so neither tab is torn down when the user
            // switches.
            offscreenPageLimit = 2
            addOnPageChangeListener(this@VoiceRoomRankParentFragment)
        }

        // The pager was already at item 0, so no onPageSelected fires here, and the highlights are
        // set directly. The header is not filled until a matching event arrives.
        setCurrentPageIndex(0)
    }

    /**
     * The currentItem check avoids setting the pager again when the call came from onPageSelected.
     * Index 0 shows only the first highlight, 1 shows only the second, and any other index hides
     * both.
     */
    private fun setCurrentPageIndex(index: Int){
        if (viewPager?.currentItem != index){
            viewPager?.currentItem = index
        }
        firstBgView?.visibility = if (index == 0){
            View.VISIBLE
        }else{
            View.GONE
        }
        secondBgView?.visibility = if (index == 1){
            View.VISIBLE
        }else{
            View.GONE
        }
    }

    override fun setLayoutId(): Int = ResourceHelper.getLayout("fragment_voice_room_rank_parent")

    override fun onPageScrollStateChanged(position: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        setCurrentPageIndex(position)
        updateHeadInfo(position)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshWMUserInfoEvent(event: RefreshWMUserInfoEvent){
        // Events for other pages are ignored. Type 0 stores the weekly entry, and any other type,
        // such as 1 or 2, overwrites the monthly one. Only the visible tab is redrawn, so an
        // update for the hidden tab waits in its field until that tab is selected.
        if (event.page == page) {
            if (event.type == 0){
                weekUser = event.user
            }else{
                monthUser = event.user
            }
            viewPager?.run {
                updateHeadInfo(this.currentItem)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshWMRoomInfoEvent(event: RefreshWMRoomInfoEvent){
        // Same rules as the user event, applied to the room fields that page 4 displays.
        if (event.page == page){
            if (event.type == 0){
                weekVoiceRoom = event.room
            }else{
                monthVoiceRoom = event.room
            }
            viewPager?.run {
                updateHeadInfo(this.currentItem)
            }
        }
    }

    private fun updateHeadInfo(index: Int){
        // Page 4 reads the room fields and any other page reads the user fields. Index 0 reads the
        // weekly entry and any other index reads the monthly one.
        if (page == 4){
            if (index == 0){
                if (weekVoiceRoom == null){
                    showNoLastTop()
                }else{
                    ImageLoader.loadAvatar(context, avatarView, weekVoiceRoom?.avatar)
                    nameView?.text = weekVoiceRoom?.name
                    idView?.text = "id:${weekVoiceRoom?.id}"
                    // The listener is replaced on every redraw. The lambda reads the field when
                    // tapped, so it enters whichever room is cached at that moment.
                    avatarView?.setOnClickListener {
                        val gameType: Defined.GameType = Defined.GameType.forNumber(8)
                        EntryRoomHelper.enterRoom(gameType, weekVoiceRoom?.id)
                    }
                }
            }else{
                if (monthVoiceRoom == null){
                    showNoLastTop()
                }else{
                    ImageLoader.loadAvatar(context, avatarView, monthVoiceRoom?.avatar)
                    nameView?.text = monthVoiceRoom?.name
                    idView?.text = "id:${monthVoiceRoom?.id}"
                    avatarView?.setOnClickListener {
                        val gameType: Defined.GameType = Defined.GameType.forNumber(8)
                        EntryRoomHelper.enterRoom(gameType, monthVoiceRoom?.id)
                    }
                }
            }
        }else{
            if (index == 0){
                if (weekUser == null){
                    showNoLastTop()
                }else{
                    ImageLoader.loadAvatar(context, avatarView, weekUser?.avatar)
                    nameView?.text = weekUser?.name
                    idView?.text = "id:${weekUser?.id}"
                    avatarView?.setOnClickListener {
                        // Opens the detail screen with a ChatOne built from the cached avatar,
                        // name and id, read at tap time.
                        UserDetailActivity.start(context, ChatOne.create(weekUser?.avatar, weekUser?.name, weekUser?.id))
                    }
                }
            }else{
                if (monthUser == null){
                    showNoLastTop()
                }else{
                    ImageLoader.loadAvatar(context, avatarView, monthUser?.avatar)
                    nameView?.text = monthUser?.name
                    idView?.text = "id:${monthUser?.id}"
                    avatarView?.setOnClickListener {
                        UserDetailActivity.start(context, ChatOne.create(monthUser?.avatar, monthUser?.name, monthUser?.id))
                    }
                }
            }
        }
    }

    /**
     * Resets all three header views and removes the avatar click listener, so a tap can no longer
     * open a room or user that is no longer shown.
     */
    fun showNoLastTop(){
        ImageLoader.loadAvatar(context, avatarView, "")
        nameView?.text = "虚位以待"
        idView?.text = ""
        avatarView?.setOnClickListener(null)
    }

    override fun onDestroyView() {
        // Detaches the listener added in bindData, so the pager stops calling back into this
        // fragment once its view is gone.
        viewPager?.removeOnPageChangeListener(this)

        super.onDestroyView()
    }

    companion object {


        /**
         * Stores page under the same key and type that bindData reads back.
         */
        fun newInstance(page: Int) =
            VoiceRoomRankParentFragment().apply {
                arguments = Bundle().apply {
                    putInt("page", page)
                }
            }
    }
}
