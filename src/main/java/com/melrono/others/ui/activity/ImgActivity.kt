/*
 * Image viewer. startActivity passes the opening url and the list, and onCreate merges them and
 * sets up a ViewPager2 with a position counter. PageAdapter binds each url to a fit-centred Fresco
 * view.
 */
package com.melrono.others.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.melrono.others.R
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.ui.activity.BaseActivity
import com.txf.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import com.txf.ui_mvplibrary.utils.ImageShowUtils

/**
 * Full-screen pager over the images of list, opened on url; a tap on an image closes it.
 */
class ImgActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context, url: String?, list: ArrayList<String>) {
            context.startActivity(Intent(context, ImgActivity::class.java).apply {
                putExtra("url", url)
                putStringArrayListExtra("list", list)
            })
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_img

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        val url = intent.getStringExtra("url")
        // A missing list extra becomes an empty list, so the pager still works with only url.
        val list = intent.getStringArrayListExtra("list") ?: ArrayList()
        // url goes first when it is missing from list. For example, url "c" with list [a, b] gives
        // [c, a, b] and opens on page 1/3.
        if (!url.isNullOrEmpty() && !list.contains(url)) list.add(0, url)
        val tvIndex = findViewById<TextView>(R.id.tv_index)
        val viewPager = findViewById<ViewPager2>(R.id.vp_img)
        viewPager.adapter = PageAdapter(this).apply { setDatas(list) }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The counter is 1-based, so position 2 of 5 shows 3/5.
                tvIndex.text = "${position + 1}/${list.size}"
            }
        })
        // indexOf gives -1 for a null url or one not in the list, so coerceAtLeast falls back to
        // the first page.
        val index = list.indexOf(url).coerceAtLeast(0)
        viewPager.setCurrentItem(index, false)
        // Set here as well, so the counter shows the opening position straight away.
        tvIndex.text = "${index + 1}/${list.size}"
    }

    class PageAdapter(context: Context) : BaseCompleteRecyclerAdapter<String>(context) {
        override fun setItemLayout() {
            super.setItemLayout()
            addItemLayout(0, R.layout.item_img_page)
        }

        override fun onBindBaseViewHoder(holder: BaseViewHoder, position: Int, item: String) {
            val img = holder.getViewById<SimpleDraweeView>(R.id.img_page)
            img.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
            ImageShowUtils.setImgUrl(img, item)
            // Tapping any page finishes the host; context is the ImgActivity that created the
            // adapter.
            img.setOnClickListener { (context as BaseActivity).finish() }
        }
    }
}
