/*
 * Shows a list of two placeholder rows with fixed text and makes no network call. Each time the
 * base list fragment asks for a page, request hands the same two-item list to refreshData. The
 * adapter from buildAdapter then fills every row with the same title and content.
 */
package com.melrono.others.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.melrono.others.R
import com.melrono.others.bean.BlankListBean
import com.txf.ui_mvplibrary.interfaces.OnAppListener
import com.txf.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import com.txf.ui_mvplibrary.ui.fragment.BaseListFragment

import java.util.ArrayList

class OtherTaskFragment : BaseListFragment<BlankListBean>() {

    /***
     *
     * 处理view控件点击监听
     */
    override fun onClick(v: View) {
        super.onClick(v)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * pageIndex and pageSize are ignored, so every page, first or later, yields the same two empty
     * beans.
     */
    override fun request(pageIndex: Int, pageSize: Int) {
        val arrayList: ArrayList<BlankListBean> = ArrayList()
        arrayList.add(BlankListBean())
        arrayList.add(BlankListBean())
        refreshData(arrayList)
    }

    override fun buildAdapter(): BaseRecyclerAdapter<BlankListBean> {
        // context!! throws a NullPointerException if the fragment has no context when the adapter
        // is built.
        return PageAdapter(context!!)
    }

    companion object {
        val TAG: String = "OtherTaskFragment"
    }

    class PageAdapter : BaseCompleteRecyclerAdapter<BlankListBean>{

        constructor(context: Context) : super(context)

        constructor(context: Context,listener: OnAppListener.OnAdapterListener) : super(context,listener)

        /***
         * 添加不同布局
         */
        override fun setItemLayout() {
            super.setItemLayout()
            // View type 0 is the only layout registered, so every row inflates
            // item_othertask_list.
            addItemLayout(0, R.layout.item_othertask_list)
        }

        override fun onBindBaseViewHoder(holder: BaseViewHoder, position: Int, item: BlankListBean) {
            val tvTitle = holder.getViewById(R.id.tv_title) as TextView
            val tvContent = holder.getViewById(R.id.tv_content) as TextView
            // item and position are never read, so every row shows the same fixed title and
            // content.
            tvTitle.text = "播音主持"
            tvContent.text = "月薪6000+起,在“影视广告公司做兼职主播”想了解一下吗？"
        }


    }

}
