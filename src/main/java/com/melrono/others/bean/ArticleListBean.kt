/*
 * An article list item that learns its image size lazily. getImageWidthOrHeight fills w and h
 * through Glide once and reports to the listener.
 */
package com.melrono.others.bean

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.txf.ui_mvplibrary.interfaces.OnAppListener

data class ArticleListBean(
    val id: String = "",
    val title: String? = null,
    val introduce: String? = null,
    val images: String? = null,
    var w: Int = 0,
    var h: Int = 0
) {
    /**
     * Calls back once: at once when w and h are known (or there is no image), else after Glide has
     * read the image size or failed to.
     */
    fun getImageWidthOrHeight(context: Context, listener: OnAppListener.OnViewListener) {
        // Action 0 means nothing new was learnt: the size is already cached, there is no image,
        // or, below, the load failed.
        if ((w > 0 && h > 0) || images.isNullOrEmpty()) {
            listener.onInteractionView(0, null)
            return
        }
        Glide.with(context).asBitmap().load(images).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Storing the size makes later calls return at once without loading the image
                // again.
                w = resource.width
                h = resource.height
                // Action 1 tells the listener that w and h were just filled in.
                listener.onInteractionView(1, null)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                listener.onInteractionView(0, null)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}
