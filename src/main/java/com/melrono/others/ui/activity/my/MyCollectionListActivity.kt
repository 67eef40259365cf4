/*
 * Shows the user's collected jobs as a paged grid. request sends page and limit to getCollectList
 * inside a coroutine on the Main dispatcher and passes successful data to refreshData. An
 * event-bus refresh event restarts loading from page 1. TaskAdapter binds each job's name, price
 * and tags, and PageAdapterError wraps the list adapter to supply its own empty-state layout.
 */
package com.melrono.others.ui.activity.my

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.CollectionBean
import com.melrono.others.bean.TagListBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.melrono.others.ui.activity.home.TaskListActivity
import com.melrono.others.ui.fragment.TagAdapter
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.bean.BaseEventBusBean
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.interfaces.OnAppListener
import com.txf.ui_mvplibrary.ui.activity.BaseListActivity
import com.txf.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.RecyclerAdapterError
import com.txf.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import com.txf.ui_mvplibrary.ui.adapter.item_decoration.ItemDecorationGrid
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyCollectionListActivity : BaseListActivity<CollectionBean>() {
    /**
     * Grid spacing is 12dp converted to pixels, and the column count comes from mColumnCount.
     */
    override fun buildItemDecoration(): RecyclerView.ItemDecoration? {
        return ItemDecorationGrid(
            mColumnCount,
            dip2px(12f),
            true
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
    }

    override fun showErrorPage(): Boolean {
        return true
    }

    override fun buildErrorString(): String {
        return "空空如也～～"
    }

    /**
     * The !! requires mAdapter to be set before this runs; if it is still null, this throws
     * NullPointerException.
     */
    override fun buildAdapterError(): RecyclerAdapterError {
        return PageAdapterError(mAdapter!!)
    }

    override fun buildTitleBar(): ITitleBar? {
        val titleBar = DefaultTitleBar(this)
        titleBar.fitsSystemWindows= true
            titleBar.setTitleText("我的收藏")
        return titleBar
    }

    override fun buildAdapter(): BaseRecyclerAdapter<CollectionBean>? {
        return TaskAdapter(context)
    }

    /**
     * super runs first so the base handling is kept. Only the collection-refresh event is acted on
     * here: it resets to page 1 and reloads with the current pageSize.
     */
    override fun onEvent(event: BaseEventBusBean?) {
        super.onEvent(event)
        when (event) {
            is BaseEventBusBean.refreshUserMyCollectionListBean -> {
                //刷新我的收藏列表
                pageIndex = 1
                request(pageIndex, pageSize)
            }
        }

    }

    override fun request(pageIndex: Int, pageSize: Int) {
        launch(Dispatchers.Main) {
            val map = ArrayMap<String,Any>()
            // Paging goes out as, for example, page=2 and limit=10.
            map["page"] = pageIndex
            map["limit"] = pageSize
            val bean = handleRequest{AppNetManage.getApi(AppNetService::class.java).getCollectList(map)}
            // refreshData runs only for a non-null response whose isSuccessShowError returns true,
            // so a failed call leaves the list unchanged.
            if (bean != null && bean.isSuccessShowError()) {
                refreshData(bean.data)
            }
        }
    }


    class TaskAdapter : BaseCompleteRecyclerAdapter<CollectionBean> {

        constructor(context: Context) : super(context)
        constructor(context: Context, listener: OnAppListener.OnAdapterListener) : super(
            context, listener
        )

        /**
         * A single item layout is registered under type 0.
         */
        override fun setItemLayout() {
            super.setItemLayout()
            addItemLayout(
                0,
                R.layout.item_task_collectionlist_list1
            )
        }

        /**
         * A new TagAdapter and a horizontal LinearLayoutManager are attached on every bind, so a
         * recycled row never keeps the previous item's tags.
         */
        override fun onBindBaseViewHoder(holder: BaseViewHoder, position: Int, item: CollectionBean) {
            val tvTitle = holder.getViewById<TextView>(R.id.tv_title)
            val tvPrice = holder.getViewById<TextView>(R.id.tv_price)
            val recyclerView = holder.getViewById<RecyclerView>(R.id.recyclerView)
            tvTitle.text = item.job.job_name
            // The raw job_price string gets the suffix appended, so "50" becomes "50元/其他".
            tvPrice.text = item.job.job_price + "元/其他"
            val tagAdapter = TagAdapter(context!!)
            recyclerView.adapter = tagAdapter
            recyclerView.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val list: MutableList<TagListBean> = ArrayList()
            // Null or empty tags give an empty list, which leaves the tag row blank; otherwise
            // each tag becomes TagListBean(1, tag).
            if (!item.job.tags.isNullOrEmpty()){
                for (i in item.job.tags) {
                    list.add(TagListBean(1, i))
                }
            }
            tagAdapter.setDatas(list)
            tagAdapter.notifyDataSetChanged()
            holder.itemView.setOnClickListener { 
            }
        }
    }
    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, MyCollectionListActivity::class.java)
            context.startActivity(intent)
        }
    }

    class PageAdapterError(adapter: RecyclerView.Adapter<*>) :
        RecyclerAdapterError(adapter) {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            var holder : RecyclerView.ViewHolder ?=null
            // View type -15 inflates the collection error layout, and every other type is created
            // by the wrapped adapter. Both branches assign holder, so the !! below cannot fail.
            when(viewType){
                -15 -> {
                holder = BaseViewHoder(LayoutInflater.from(parent.context).inflate(R.layout.item_collection_error,parent,false))
                }
                else -> {
                holder = mAdapter.onCreateViewHolder(parent, viewType)
                }
            }
            return holder!!
        }

        override fun onBindErrorHolder(
            holder: BaseViewHoder,
            position: Int
        ) {
            // Only state -1 binds content. The text falls back to 暂无内容 when errorString is null or
            // empty, and the button opens TaskListActivity with "2". Other states leave the holder
            // as inflated.
            when (state) {
                -1 -> {
                    if (errorString.isNullOrEmpty()) {
                        holder.setText(R.id.tv1, "暂无内容")
                    } else {
                        holder.setText(R.id.tv1, errorString)
                    }
                    holder.getViewById<View>(R.id.tv_button).setOnClickListener {
                        TaskListActivity.startActivity(holder.itemView.context,"2")
                    }
                }
            }
        }

    }

}
