/*
 * A vertical list of comment rows, rebuilt from scratch on each setDatas call. Each row is a
 * TextView with the author's name coloured, and it reports taps and long presses to
 * onItemClickListener.
 */
package com.melrono.others.ui.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.melrono.others.bean.CommentBean

/**
 * One "name: content" row per comment. A tap reports clickType "1" (reply), a long press "2".
 */
class CommentListView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * May be null, in which case taps and long presses do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    init {
        orientation = VERTICAL
    }

    fun setDatas(datas: List<CommentBean>?) {
        // Old rows are removed first, so a null or empty list leaves the view empty.
        removeAllViews()
        datas?.forEach { data ->
            val name = data.user.nick_name ?: ""
            // A null nick name or content becomes "", so the row still shows ": ".
            val text = SpannableStringBuilder(name).append(": ").append(data.content ?: "")
            // The colour covers the name plus the colon: for "Ann" that is 0 to 4, or "Ann:". With
            // an empty name, only the colon is coloured.
            text.setSpan(ForegroundColorSpan(0xFF576B95.toInt()), 0, name.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            addView(TextView(context).apply {
                this.text = text
                textSize = 14f
                setTextColor(0xFF333333.toInt())
                // The padding is 4 raw pixels, not dp.
                setPadding(0, 4, 0, 4)
                setOnClickListener { onItemClickListener?.onItemClick(data, "1") }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                setOnLongClickListener {
                    onItemClickListener?.onItemClick(data, "2")
                    true
                }
            })
        }
    }

    fun interface OnItemClickListener {
        fun onItemClick(data: CommentBean, clickType: String)
    }
}
