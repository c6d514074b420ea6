/*
 * Music home screen with three parts: a one-image banner, three pager tabs of MusicTab, and a
 * bottom menu whose items depend on the user's singer state. bindData asks the presenter for
 * banner info and singer state, and the answers come back through the view callbacks below. A
 * LiveBottomEvent with id 13 or 14 arrives over EventBus and starts a new singer-state check for
 * that id. The answer to that check then opens a screen or shows a toast. An EffectController
 * follows the lifecycle and plays the effects of sent presents.
 */
package com.zenmelin.lrs.module.music

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.zenmelin.lrs.http.result.BannerResponse
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.lrs.ktx.getLayoutResId
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.basic.EffectController
import com.zenmelin.lrs.module.basic.LrsCommonMVPActivity
import com.zenmelin.lrs.module.game.live.dialog.LiveBottomCommonDialog
import com.zenmelin.lrs.module.game.live.dialog.LiveBottomEvent
import com.zenmelin.lrs.module.game.live.dialog.LiveBottomItem
import com.zenmelin.lrs.module.game.live.ui.adapter.LiveTabPagerAdapter
import com.zenmelin.lrs.module.home.model.BannerImageLoader
import com.zenmelin.lrs.module.music.contract.MusicMainContract
import com.zenmelin.lrs.module.music.data.CurrentBannerInfo
import com.zenmelin.lrs.module.music.presenter.MusicMainPresenter
import com.zenmelin.lrs.module.present.OnPresentSendCallback
import com.zenmelin.lrs.module.present.PresentSend
import com.zenmelin.lrs.module.singer.ExamineTipsActivity
import com.zenmelin.lrs.module.singer.SongRecordActivity
import com.zenmelin.lrs.module.singer.UploadAuditionActivity
import com.zenmelin.lrs.module.singer.data.AuditionData
import com.zenmelin.lrs.widget.RoomEffectLayout
import com.zenmelin.lrs.widget.gifteffects.PresentEffectLayout
import com.zenmelin.wolf.common.AppContext
import com.zenmelin.wolf.common.util.ToastUtil
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves three roles: the contract's view for its presenter, the gift-send callback forwarded to
 * the effect controller, and the banner's click listener.
 */
class MusicMainActivity: LrsCommonMVPActivity<MusicMainContract.MusicMainPresenter>(), MusicMainContract.MusicMainView, OnPresentSendCallback, OnBannerListener {


    companion object {

        /**
         * JvmStatic lets Java callers write MusicMainActivity.start(context) without going through
         * Companion.
         */
        @JvmStatic
        fun start(context: Context){
            context.startActivity(Intent(context, MusicMainActivity::class.java))
        }

    }

    private lateinit var mTabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var mBannerView: Banner
    /**
     * The dialog is kept so that a second tap while it is showing does not stack another one.
     */
    private var dialog: LiveBottomCommonDialog? = null
    /**
     * Stays null until onBannerInfoCallback runs, and banner clicks do nothing before then.
     */
    private var mBannerInfo: CurrentBannerInfo? = null
    private var mEffectController: EffectController? = null
    /**
     * Paired by index with typeList, so "实时更新" shows MusicTab.newInstance(1).
     */
    private val titles = arrayOf("实时更新", "歌曲点赞榜", "歌手人气榜")
    /**
     * Holds one type per banner position, and OnBannerClick indexes it with the clicked position.
     */
    private var mBanners = mutableListOf< BannerResponse.SimpleBanner>()
    /**
     * Filled only by onCurrentActivityUpload. While it is empty the title button does nothing.
     */
    private val bottomTitles = mutableListOf<LiveBottomItem>()

    override fun createPresenter(): MusicMainPresenter {
        return MusicMainPresenter(this)
    }

    override fun getContentViewId(): Int = getLayoutResId("activity_music_main")

    override fun bindView() {
        super.bindView()
        setTitleAndButton("好声音", AppContext.getDrawableId("ui_btn_luyin"))
        mBannerView = findViewById(AppContext.getResourceId("head_banner"))
        mTabLayout = findViewById(AppContext.getResourceId("tabLayout"))
        viewPager = findViewById(AppContext.getResourceId("viewPager"))
        mBannerView.setImageLoader(BannerImageLoader(3))

        val typeList = listOf(MusicTab.newInstance(1), MusicTab.newInstance(2), MusicTab.newInstance(3))
        val tabListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                var selectTextView: TextView? = null
                // The custom view is inflated on first use, so either callback can style a tab
                // that has never been styled.
                if (tab.customView == null) {
                    tab.customView = AppContext.inflateLayout("custom_tab_layout_text_v4")
                }

                tab.customView?.let {
                    // Precondition: the inflated layout must hold a TextView with
                    // android.R.id.text1, or this cast throws.
                    selectTextView = it.findViewById<View>(android.R.id.text1) as TextView
                }
                val bottomLine = tab.customView?.findViewById<View>(AppContext.getResourceId("bottom_line"))

                selectTextView?.also {
                    // Selected text takes the tab layout's color list and is drawn bold at 16sp,
                    // with the bottom line shown.
                    it.setTextColor(mTabLayout.tabTextColors)
                    it.typeface = Typeface.DEFAULT_BOLD
                    it.textSize = 16f
                }

                bottomLine?.also {
                    it.visibility = View.VISIBLE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                var selectTextView: TextView? = null
                if (tab.customView == null) {
                    tab.customView = AppContext.inflateLayout("custom_tab_layout_text_v4")
                }

                tab.customView?.let {
                    selectTextView = it.findViewById<View>(android.R.id.text1) as TextView
                }
                val bottomLine = tab.customView?.findViewById<View>(AppContext.getResourceId("bottom_line"))


                selectTextView?.also {
                    it.setTypeface(Typeface.DEFAULT)
                    // An unselected tab shrinks to 12sp regular and hides its bottom line.
                    it.textSize = 12f
                }
                bottomLine?.also {
                    it.visibility = View.GONE
                }
            }

            // Reselecting a tab leaves its style unchanged.
            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        }
        mTabLayout.addOnTabSelectedListener(tabListener)

        val adapter = LiveTabPagerAdapter(supportFragmentManager, titles, typeList)
        viewPager.adapter = adapter
        // With three pages, a limit of 2 keeps every fragment alive from any position. For
        // example, from page 0 both pages 1 and 2 stay retained.
        viewPager.offscreenPageLimit = 2
        // This call builds the tabs from the adapter titles, so the styling loop has to run after
        // it.
        mTabLayout.setupWithViewPager(viewPager)
        // Every tab gets its custom view and size once here, not only those that later switch.
        for (i in 0 until mTabLayout.tabCount) {
            // getTabAt can return null, and such a tab is skipped.
            mTabLayout.getTabAt(i)?.also { if (it.isSelected) tabListener.onTabSelected(it) else tabListener.onTabUnselected(it) }
        }
        // The controller is stored so onActivityDestroy can shut it down and remove it as a
        // lifecycle observer.
        EffectController(findViewByName<PresentEffectLayout>("presentLayout"), findViewByName<RoomEffectLayout>("effectLayout"), null).also {
            lifecycle.addObserver(it)
            mEffectController = it
        }
    }

    override fun bindData() {
        mPresenter.loadBannerInfo()
        // Type 0 matches no branch in onSingerBlack, signSinger or unSignSinger, so an answer to
        // this check opens nothing.
        mPresenter.checkSingerState(0)
    }

    override fun bindEvent() {
    }


    override fun onBtnSubmitClicked() {
        if (bottomTitles.size > 0) {
            // The check is true both when no dialog exists and when the last one was dismissed.
            // Each new dialog is built from the current bottomTitles.
            if (dialog?.isShowing != true) {
                dialog = LiveBottomCommonDialog(mActivity,false, bottomTitles)
                dialog?.show()
            }
        }
    }

    override fun OnBannerClick(position: Int) {
        if (mBanners.size != 0) {
            // The position must be smaller than mBanners.size. After onBannerInfoCallback that
            // size is 1, matching the single image.
            when (mBanners[position].type) {
                "singer_activity" -> mActivity?.also {

                    // Nothing opens until banner info has been received.
                    mBannerInfo?.also { info ->
                        MusicBannerDetailActivity.start(it, info)
                    }
                }
            }
        }
    }

    // 13: submit a song, 14: view own album
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLiveRoomBottomMoreEvent(event: LiveBottomEvent) {
        // Only ids 13 and 14 act. A null item or any other id is ignored.
        when (event.item?.id) {
            13 -> {
                mPresenter.checkSingerState(13)
            }
            14 -> {
                mPresenter.checkSingerState(14)
            }
        }
    }

    /**
     * Returning true lets the Subscribe handler above receive LiveBottomEvent.
     */
    override fun isEventBusEnable(): Boolean = true

    /**
     * This and the next two callbacks are the possible answers to checkSingerState. Each receives
     * the type it was called with, so 13 means submit and 14 means album.
     */
    override fun onSingerBlack(type: Int) {
        when(type) {
            13 -> ExamineTipsActivity.start(this,0)
            14 -> ToastUtil.showToast("你还没有专辑")
        }
    }

    override fun signSinger(type: Int) {
        when(type) {
            13 -> SongRecordActivity.start(this, true, AuditionData(0, title = "录制歌曲"))
            14 -> mActivity?.also {
                // Opens the album of the logged-in user.
                AlbumActivity.start(it, UserManager.get().userId)
            }
        }
    }

    override fun unSignSinger(type: Int) {
        when(type) {
            13 -> UploadAuditionActivity.start(this)
            14 -> ToastUtil.showToast("你有违规行为，专辑被限制访问")
        }
    }

    override fun onCurrentActivityUpload(upload: Boolean?) {
        // The menu is rebuilt on every result. A null result adds no items, so the menu stays empty.
        bottomTitles.clear()
        // Example: true gives the one item 14. False gives 13 then 14, so the menu shows submit
        // first.
        upload?.also {
            if (it) {
                bottomTitles.add(LiveBottomItem(14, "查看我的专辑"))
            } else {
                bottomTitles.add(LiveBottomItem(13, "提交歌曲"))
                bottomTitles.add(LiveBottomItem(14, "查看我的专辑"))
            }
        }
    }

    override fun onBannerInfoCallback(data: CurrentBannerInfo) {
        mBannerInfo = data
        mBanners.clear()
        // The list is cleared and given one entry, so position 0 always maps to "singer_activity"
        // and a later callback never grows it.
        mBanners.add(BannerResponse.SimpleBanner("singer_activity", ""))
        val imgList = listOf(data.imageUrl)
        // The banner is updated before start so it plays the new single image. The listener is set
        // again on every callback.
        mBannerView.update(imgList)
        mBannerView.start()
        mBannerView.setOnBannerListener(this)

    }

    override fun onActivityDestroy() {
        // The controller is shut down and unregistered before the base class finishes teardown.
        mEffectController?.also {
            it.onActivityDestroy()
            lifecycle.removeObserver(it)
        }
        super.onActivityDestroy()
    }

    override fun onPresentSendSuccess(ps: PresentSend) {
        // Safe-call: a present reported before bindView creates the controller is dropped.
        mEffectController?.onPresentSendSuccess(ps)
    }

}
