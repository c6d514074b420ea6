/*
 * Hosts the shop screen: a ViewPager of five store pages linked to a scrollable TabLayout, plus a
 * currency bar, a backpack button and a help button. bindView looks up the views, builds the pages
 * and wires up the tabs. Each tab gets a custom view whose left icon swaps between a selected and
 * an unselected drawable as the selection changes. Diamond and coin counts are read from the user
 * bag manager on lazy load, and again whenever a DiamondUpdateEvent or CoinUpdateEvent arrives on
 * the main thread. Clicks and a ShowHomeShopEvent jump the pager to fixed page indexes, so those
 * indexes depend on the order in which bindView adds the pages.
 */
package com.zenmelin.lrs.module.shopping

import android.graphics.drawable.Drawable
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenmelin.lrs.base.BaseLazyLoadFragment
import com.zenmelin.lrs.event.CoinUpdateEvent
import com.zenmelin.lrs.event.DiamondUpdateEvent
import com.zenmelin.lrs.event.ShowHomeShopEvent
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.game.wolf.base.widget.CommonCurrencyView
import com.zenmelin.lrs.module.home.contract.SquareContract
import com.zenmelin.lrs.module.home.presenter.SquarePresenter
import com.zenmelin.lrs.module.main.FeedbackActivity
import com.zenmelin.lrs.module.store.adapter.StorePagerAdapter
import com.zenmelin.lrs.module.store.ui.BackpackActivity
import com.zenmelin.lrs.module.store.ui.DressUpFragment
import com.zenmelin.lrs.module.store.ui.RechargeFragment
import com.zenmelin.lrs.module.store.ui.RingFragment
import com.zenmelin.lrs.module.store.ui.StoreItemFragment
import com.zenmelin.lrs.util.ItemLogger
import com.zenmelin.wolf.common.ResourceHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShoppingFragment : BaseLazyLoadFragment<SquareContract.Presenter>(), View.OnClickListener, SquareContract.View {

    private var backpackIv: ImageView? = null
    private var currencyView: CommonCurrencyView? = null

    private var storeViewPager: ViewPager? = null
    private var storeTabs: TabLayout? = null
    private var helpIv: ImageView? = null

    /**
     * Tab captions in page order; its size sets how many tabs setupTab configures.
     */
    private var titles: ArrayList<String>? = null
    override fun createPresenter(): SquareContract.Presenter {
        return SquarePresenter(null)
    }

    /**
     * Runs the first currency refresh; later refreshes come only from the event handlers below.
     */
    override fun lazyLoad() {
        updateDiamond()
        updateCoin()
    }

    override fun bindEvent() {

    }

    override fun bindView(view: View?) {
        super.bindView(view)
        backpackIv = view?.findViewById(ResourceHelper.viewId("backpack_iv"))
        helpIv = view?.findViewById(ResourceHelper.viewId("help_iv"))
        currencyView = view?.findViewById(ResourceHelper.viewId("currencyView"))
        storeViewPager = view?.findViewById(ResourceHelper.viewId("store_view_pager"))
        storeTabs = view?.findViewById(ResourceHelper.viewId("store_tabs"))
        helpIv?.setOnClickListener(this)
        backpackIv?.setOnClickListener(this)
        currencyView?.setOnClickListener(this)

        storeTabs?.tabMode = TabLayout.MODE_SCROLLABLE
        storeTabs?.tabGravity = TabLayout.GRAVITY_FILL

        // These captions go to the adapter together with listArray, and getTabDrawable picks icons
        // by the same index, so all three must stay in the same order.
        titles = arrayListOf("道具", "礼包", "充值", "装扮","戒指")

        val listArray: ArrayList<Fragment> = ArrayList()
        val item = StoreItemFragment.newInstance("item")
        val pack = StoreItemFragment.newInstance("pack")
        val store = DressUpFragment.newInstance()
        val recharge = RechargeFragment.newInstance()
        val ring = RingFragment.newInstance("item")

        // The add order fixes the page indexes: 0 item, 1 pack, 2 RechargeFragment, 3
        // DressUpFragment, 4 RingFragment. onClick and onShowHomeShopEvent jump to indexes 2 and 4
        // by number, so reordering these lines changes where they land.
        listArray.add(item)
        listArray.add(pack)
        listArray.add(recharge)
        listArray.add(store)
        listArray.add(ring)


        val adapter = StorePagerAdapter(childFragmentManager, titles, listArray)
        // Both views are dereferenced with !!, so the layout must contain store_view_pager and
        // store_tabs.
        storeViewPager!!.adapter = adapter
        // setupWithViewPager creates one tab per adapter page, which is why the tab customisation
        // below has to run after it.
        storeTabs!!.setupWithViewPager(storeViewPager)

        // Gives every tab its custom view once and marks only index 0 as selected, matching the
        // pager's starting page.
        titles!!.forEachIndexed { i, _ -> setupTab(i) }
        // Registered after the initial pass, so only later selection changes swap icons;
        // reselecting the current tab changes nothing.
        storeTabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(false, tab)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(true, tab)
            }

        })
    }

    /**
     * getTabAt returns null for an index beyond the tab count, and then nothing is done.
     */
    private fun setupTab(index: Int) {
        val tab = storeTabs?.getTabAt(index)
        tab?.let { updateTabView(index == 0, it) }
    }

    private fun updateTabView(selected: Boolean, tab: TabLayout.Tab) {
        // The custom layout is inflated only on the first call for a tab; later calls reuse it and
        // just replace the icon.
        if (tab.customView == null) {
            tab.setCustomView(ResourceHelper.layoutId("custom_tab_layout_text_v2"))
        }
        val view = tab.customView!!
        // The icon is placed on the TextView with id android.R.id.text1 inside the custom layout.
        val tv = view.findViewById<View>(android.R.id.text1) as TextView
        val drawable = getTabDrawable(selected, tab.position)
        // A null drawable clears the left icon.
        tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    /**
     * Maps a tab position to one of two drawables: the name ending in 02 when selected, and the
     * one ending in 01 otherwise. For example, position 2 selected gives ui_icon_chongzhi_02. Any
     * position outside 0 to 4 returns null.
     */
    private fun getTabDrawable(selected: Boolean, position: Int): Drawable? {
        var drawable: Drawable? = null
        when (position) {
            0 -> {
                drawable = when (selected) {
                    true -> ContextCompat.getDrawable(requireContext(), ResourceHelper.drawableId("ui_icon_daoju02"))
                    false -> ContextCompat.getDrawable(requireContext(), ResourceHelper.drawableId("ui_icon_daoju01"))
                }
            }
            1 -> {
                drawable = when (selected) {
                    true -> ContextCompat.getDrawable(requireContext(), ResourceHelper.drawableId("ui_icon_lihe02"))
                    false -> ContextCompat.getDrawable(requireContext(), ResourceHelper.drawableId("ui_icon_lihe01"))
                }
            }
            2 -> {
                drawable = when (selected) {
                    true -> ContextCompat.getDrawable(requireContext(), ResourceHelper.drawableId("ui_icon_chongzhi_02"))
                    false -> ContextCompat.getDrawable(requireContext(), ResourceHelper.drawableId("ui_icon_chongzhi_01"))
                }
            }
            3 -> {
                drawable = when (selected) {
                    true -> ContextCompat.getDrawable(requireContext(), ResourceHelper.drawableId("ui_icon_zhuangban02"))
                    false -> ContextCompat.getDrawable(requireContext(), ResourceHelper.drawableId("ui_icon_zhuangban01"))
                }
            }
            4 -> {
                drawable = when (selected) {
                    true -> ContextCompat.getDrawable(requireContext(), ResourceHelper.drawableId("ui_icon_jiezhi02"))
                    false -> ContextCompat.getDrawable(requireContext(), ResourceHelper.drawableId("ui_icon_jiezhi01"))
                }
            }
        }
        return drawable
    }

    override fun bindData() {

    }

    override fun onClick(v: View) {
        val id = v.id
        // View ids are looked up by name at runtime, so the when compares v.id against each
        // looked-up id in turn.
        when (id) {
            ResourceHelper.viewId("backpack_iv") -> {
                BackpackActivity.start(activity)
            }

            ResourceHelper.viewId("currencyView") -> {
                // Given the add order in bindView, index 2 is the RechargeFragment page.
                storeViewPager?.currentItem = 2
            }

            ResourceHelper.viewId("help_iv") -> {
                FeedbackActivity.start(mActivity, true)
            }
        }
    }

    private fun updateDiamond() {
        // Does nothing before bindView has found currencyView. Otherwise it reads the diamond
        // count from the user bag manager and shows it as formatted by ItemLogger.formatCount.
        currencyView?.let {
            val backpackManager = UserManager.get().userBagManager()
            val logInfo = backpackManager.getDiamondCount()
            it.setDiamond(ItemLogger.formatCount(logInfo))
        }
    }
    private fun updateCoin() {
        // Follows the same pattern as updateDiamond, for the coin count.
        currencyView?.let {
            val backpackManager = UserManager.get().userBagManager()
            val log = backpackManager.getCoinCount()
            it.setCoin(ItemLogger.formatCount(log))
        }
    }

    override fun setLayoutId(): Int {
        return ResourceHelper.layoutId("fragment_shopping")

    }

    override fun isEventBusEnable(): Boolean {
        return true
    }

    /**
     * Delivered on the main thread, so the currency view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDimondUpdateEvent(event: DiamondUpdateEvent) {
        updateDiamond()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCoinUpdateEvent(event: CoinUpdateEvent) {
        updateCoin()
    }

    /**
     * Index 4 is the RingFragment page, given the add order in bindView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowHomeShopEvent(event: ShowHomeShopEvent?){
        storeViewPager?.currentItem = 4
    }
    override fun tag(): String {
        return "ShoppingFragment"
    }
}
