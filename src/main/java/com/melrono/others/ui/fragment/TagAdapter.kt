/*
 * Shows each tag's content in item_tag and hands taps to the base adapter's listener. The tag text
 * travels in a Bundle, so the receiver does not need the list.
 */
package com.melrono.others.ui.fragment

import android.content.Context
import android.os.Bundle
import com.melrono.others.R
import com.melrono.others.bean.TagListBean
import com.txf.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder

/**
 * A tapped tag reports its position and a Bundle with its text under "content".
 */
class TagAdapter(context: Context) : BaseCompleteRecyclerAdapter<TagListBean>(context) {

    override fun setItemLayout() {
        super.setItemLayout()
        addItemLayout(0, R.layout.item_tag)
    }

    override fun onBindBaseViewHoder(holder: BaseViewHoder, position: Int, item: TagListBean) {
        holder.setText(R.id.tv_tag, item.content)
        holder.itemView.setOnClickListener {
            // The position is the one this row was bound at. Nothing happens when no listener is
            // set.
            listener?.onInteractionAdapter(position, Bundle().apply { putString("content", item.content) })
        }
    }
}
