/*
 * Paged job list for one type. startActivity passes the type and onCreate stores it before the
 * base class runs. The base list calls request for each page, which hands the jobs, or null, to
 * refreshData.
 */
package com.melrono.others.ui.activity.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.TaskBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.melrono.others.ui.fragment.TaskAdapter
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.ui.activity.BaseListActivity
import com.txf.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.item_decoration.ItemDecorationGrid
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The jobs of one type, paged.
 */
class TaskListActivity : BaseListActivity<TaskBean>() {
    private var mType = ""

    companion object {
        fun startActivity(context: Context, type: String) {
            context.startActivity(Intent(context, TaskListActivity::class.java).putExtra("type", type))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so mType is ready even if the base class requests the first
        // page during it. A missing extra gives an empty type.
        mType = intent.getStringExtra("type") ?: ""
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
    }

    override fun buildTitleBar(): ITitleBar {
        return DefaultTitleBar(getContext()).apply {
            // fitsSystemWindows keeps the title bar below the transparent status bar set in
            // onCreate.
            fitsSystemWindows = true
            setTitleText("兼职列表")
        }
    }

    override fun buildItemDecoration(): RecyclerView.ItemDecoration {
        // Spacing of 12dp, converted to pixels, between mColumnCount columns.
        return ItemDecorationGrid(mColumnCount, dip2px(12f), true)
    }

    override fun buildAdapter(): BaseRecyclerAdapter<TaskBean> = TaskAdapter(getContext())

    /**
     * Turns on the base class's error page, whose text comes from buildErrorString.
     */
    override fun showErrorPage(): Boolean = true

    override fun buildErrorString(): String = "暂无兼职"

    override fun request(pageIndex: Int, pageSize: Int) {
        launch(Dispatchers.Main) {
            val map = ArrayMap<String, Any>()
            map["type"] = mType
            // page and limit are passed on exactly as the base list supplies them.
            map["page"] = pageIndex
            map["limit"] = pageSize
            val response = handleRequest { AppNetManage.getApi(AppNetService::class.java).getJobList(map) }
            // A thrown request, a failed code (after its msg is toasted) or a missing list all
            // reach refreshData as null, so each request ends in exactly one refreshData call.
            refreshData(response?.takeIf { it.isSuccessShowError() }?.data?.list)
        }
    }
}
