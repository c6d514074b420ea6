/*
 * Adapter that shows one of two share menu lists from a UMShareConfig and styles each cell from
 * the config's board style. The constructor flag picks the list once, and the list is not switched
 * afterwards. Each cell is inflated from a layout found by name through ResourceHelper, and is
 * stretched to full width in grid style. Binding fills in text, icon and background, then forwards
 * taps to the optional listener. The ViewHolder applies the text size and colour once, when it is
 * created.
 */
package com.zenmelin.share.board

import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenmelin.wolf.common.ResourceHelper

internal class UMShareItemAdapter(third: Boolean, private val config: UMShareConfig, private val listener: OnShareMenuClickListener? = null)
    : RecyclerView.Adapter<UMShareItemAdapter.ViewHolder>() {

    /**
     * A null list reports zero items, so no cells are created or bound.
     */
    private val items: List<UMShareMenu>?

    private val displayStyle: MenuDisplayStyle?

    init {
        // true selects thirdMenuItems and false selects defaultMenuItems; displayStyle is read
        // from the same config.
        this.items = if (third) {
            config.thirdMenuItems
        } else {
            config.defaultMenuItems
        }
        this.displayStyle = config.boardStyle.itemDisplayStyle
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            newViewHolder(parent, viewType)

    fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(ResourceHelper.getLayoutId("item_socialize_share_board"), parent, false)
        // In grid style each cell fills its span width.
        if (displayStyle == MenuDisplayStyle.Grid) {
            val layoutParams = view.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams = layoutParams
        }
        return ViewHolder(config, view)
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        // A null list stops binding here, though getItemCount already keeps positions from
        // reaching this point.
        val item = items?.get(position) ?: return
        val style = config.boardStyle
        when (item) {
            is UMShareMenu.ThirdMenuItem -> {
                holder.setText(item.getText())
                holder.setImageResource(item.getIcon())
                // Third-party items only ever use the shared layer background, with no per-item
                // shape.
                style.layerBackground?.let {
                    holder.setBackgroundDrawable(it)
                }
            }
            is UMShareMenu.DefaultMenuItem -> {
                holder.setText(item.getText())
                holder.setImageResource(item.getIcon())
                (style.itemShapeBg ?: style.layerBackground)?.let {
                    holder.setBackgroundDrawable(it)
                }
            }
        }
        // The listener is set again on every bind so that a recycled view reports the item it now
        // shows; with no listener, taps do nothing.
        holder.getItemView().setOnClickListener {
            listener?.onMenuClick(item)
        }
    }

    internal class ViewHolder(config: UMShareConfig, itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val backgroundView: View
        private val imageView: ImageView
        private val textView: TextView

        init {
            this.imageView = itemView.findViewById(ResourceHelper.getId("item_image_view"))
            this.textView = itemView.findViewById(ResourceHelper.getId("item_text_view"))
            this.backgroundView = itemView.findViewById(ResourceHelper.getId("item_background_view"))

            // Style values are applied only at holder creation, so changing the config later does
            // not restyle existing holders.
            val style = config.boardStyle
            style.itemTextSize?.let {
                // The size is taken in raw pixels, not sp, so it is not scaled by the user's font
                // setting.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }
            style.itemTextColor?.let {
                textView.setTextColor(it)
            }
        }

        fun getItemView(): View = itemView

        fun setImageResource(res: Int) {
            imageView.setImageResource(res)
        }

        fun setText(text: String) {
            textView.text = text
        }

        fun setBackgroundDrawable(background: Drawable) {
            backgroundView.background = background
        }
    }
}
