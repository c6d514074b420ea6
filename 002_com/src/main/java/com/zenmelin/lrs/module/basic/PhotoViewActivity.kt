/*
 * A full-screen pager over the picture URLs or paths passed in the "photos" extra. Each page is a
 * new ImageView that the adapter adds to the pager and removes when the page is dropped. The
 * counter shows the 1-based page number out of the total.
 */
package com.zenmelin.lrs.module.basic

import android.app.Activity
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenmelin.lrs.base.BaseActivity
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.wolf.common.ResourceHelper

/** Shows pictures full screen, one a page, with "n/total"; a tap on a picture closes it. */
class PhotoViewActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity?, photos: ArrayList<String>) {
            // A null activity starts nothing.
            activity?.startActivity(Intent(activity, PhotoViewActivity::class.java).putStringArrayListExtra("photos", photos))
        }
    }

    override fun setLayoutId(): Int = ResourceHelper.getLayoutId("activity_photo_view")

    override fun bindView() {
        // A missing extra gives an empty list, so there are no pages and the counter is blank.
        val photos = intent.getStringArrayListExtra("photos") ?: arrayListOf()
        val index = findViewById<TextView>(ResourceHelper.getViewId("photo_index"))
        val pager = findViewById<ViewPager>(ResourceHelper.getViewId("photo_pager"))
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = photos.size

            // instantiateItem returns the view itself as the page key, so the match is by
            // identity.
            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                image.setOnClickListener { finish() }
                ImageLoader.load(container.context, image, photos[position])
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // position counts from 0, so the second of five pictures shows "2/5".
                index.text = "${position + 1}/${photos.size}"
            }
        })
        // onPageSelected does not fire for the first page, so its counter is set here.
        index.text = if (photos.isEmpty()) "" else "1/${photos.size}"
    }
}
