/*
 * Loads a URL into an ImageView with Glide.
 */
package com.melrono.others.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object GlideUtils {
    fun load(context: Context?, imageView: ImageView, url: String?) {
        // A null context falls back to the image view's own context.
        Glide.with(context ?: imageView.context).load(url).into(imageView)
    }
}
