/*
 * Shows LuckyBox entries with a fixed-size image, a name and a formatted price, and highlights at
 * most one entry chosen through setSelectedIndex. The selection is held as an adapter position,
 * with -1 meaning nothing is selected. Each bind compares that position with the row's
 * adapterPosition to decide whether to draw the highlight.
 */
package com.zenmelin.lrs.module.present

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.lrs.util.PriceFormatter
import com.zenmelin.wolf.common.ResourceHelper

class EasyLuckBoxAdapter(private val imageWidth: Int, private val imageHeight: Int) : BaseQuickAdapter<LuckyBox, BaseViewHolder>(ResourceHelper.layout("item_easy_luck_box")) {

    private var selectedIndex = -1

    protected override fun convert(helper: BaseViewHolder, item: LuckyBox) {
        val imageView = helper.getView<ImageView>(ResourceHelper.id("imageView"))
        val layoutParams = imageView.layoutParams
        layoutParams.width = imageWidth
        layoutParams.height = imageHeight
        imageView.layoutParams = layoutParams

        ImageLoader.load(imageView, item.imageUrl)

        if (selectedIndex == helper.adapterPosition) {
            helper.itemView.setBackgroundResource(ResourceHelper.drawable("bg_chouse"))
        } else {
            // Clears the highlight so a recycled view does not keep the previous row's background.
            helper.itemView.setBackgroundResource(0)
        }
        helper.setText(ResourceHelper.id("text"), item.name)
        helper.setText(ResourceHelper.id("priceView"), mapPriceContent(item.price))
    }

    /**
     * "2:50" gives "50" followed by PriceFormatter.format(2); "1:2:3" splits into three parts and
     * is returned unchanged; a non-numeric first part passes null to the formatter.
     */
    private fun mapPriceContent(str: String): String {
        val list = str.split(":")
        // For "a:b" (currency type a, amount b) the result is "b" followed by the currency's name;
        // any other shape is shown as-is.
        return if(list.size == 2) { "${list[1]}${PriceFormatter.format(list[0].toIntOrNull())}" } else { str }
    }

    /**
     * With notify false the index changes without a redraw, so the caller must refresh; setting
     * the current index again does nothing.
     */
    fun setSelectedIndex(index: Int, notify: Boolean) {
        if (selectedIndex != index) {
            selectedIndex = index
            if (notify) {
                notifyDataSetChanged()
            }
        }
    }

    fun getSelectedIndex(): Int { return selectedIndex }
}
