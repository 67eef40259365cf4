/*
 * Banner adapter that creates a full-size SimpleDraweeView for each page and binds each bean's
 * image URI to it.
 */
package com.melrono.others.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.melrono.others.bean.BannerBean
import com.youth.banner.adapter.BannerAdapter

/**
 * Banner of BannerBean images; a bean without image shows an empty page.
 */
class ImageAdapter(datas: List<BannerBean>) : BannerAdapter<BannerBean, ImageAdapter.Holder>(datas) {

    class Holder(val imageView: SimpleDraweeView) : RecyclerView.ViewHolder(imageView)

    /**
     * Holders are built in code, with no layout file.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int) = Holder(
        SimpleDraweeView(parent.context).apply {
            /**
             * MATCH_PARENT in both directions makes each image fill its banner page, and
             * CENTER_CROP crops it instead of letterboxing it.
             */
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP
        })

    override fun onBindView(holder: Holder, data: BannerBean, position: Int, size: Int) {
        holder.imageView.setImageURI(data.image)
    }
}
