/*
 * Lists the job categories as a grid and, when one is tapped, opens the second step of the resume
 * form for that category. The category list comes back from a single getDemandType call. The entry
 * value "form" travels from the launching Intent into the field, and from there into every tap.
 */
package com.melrono.others.ui.activity.my

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.DemandTypeBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.ui.activity.BaseListActivity
import com.txf.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.BaseRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder
import com.txf.ui_mvplibrary.ui.adapter.item_decoration.ItemDecorationGrid
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Resume step one: the job category. A tap goes on to step two with the same form;
 * SettingResumeInfoActivity closes this screen once it has saved.
 */
class SettingResumeInfoOneActivity : BaseListActivity<DemandTypeBean>() {
    /**
     * The "form" extra from the Intent that opened this screen, or 0 when it is absent; each
     * category tap passes it on unchanged.
     */
    var form = 0

    companion object {
        /**
         * Callers open this screen through this method, so the "form" extra is always present
         * under the key that onCreate reads.
         */
        fun startActivity(context: Context, form: Int) {
            context.startActivity(Intent(context, SettingResumeInfoOneActivity::class.java).putExtra("form", form))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is read before super.onCreate, so form is already set when the base class's own
        // setup runs.
        form = intent.getIntExtra("form", 0)
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
    }

    override fun buildTitleBar(): ITitleBar {
        return DefaultTitleBar(getContext()).apply {
            fitsSystemWindows = true
            setTitleText("选择想做的兼职类型")
        }
    }

    override fun buildItemDecoration(): RecyclerView.ItemDecoration {
        // mColumnCount columns with 12dp gaps between them, and with the outer edges included
        // because the last argument is true.
        return ItemDecorationGrid(mColumnCount, dip2px(12f), true)
    }

    override fun buildAdapter(): BaseRecyclerAdapter<DemandTypeBean> = CateAdapter(this)

    /**
     * pageIndex and pageSize are ignored, because the whole category list arrives in one request.
     */
    override fun request(pageIndex: Int, pageSize: Int) {
        launch(Dispatchers.Main) {
            val response = handleRequest { AppNetManage.getApi(AppNetService::class.java).getDemandType() }
            // Only a response that passes isSuccessShowError hands on its data. A missing or
            // failed response hands null to refreshData.
            refreshData(response?.takeIf { it.isSuccessShowError() }?.data)
        }
    }

    /**
     * Holds the activity itself rather than a plain Context, because a tap needs both the activity
     * and its form field.
     */
    class CateAdapter(private val activity: SettingResumeInfoOneActivity) :
        BaseCompleteRecyclerAdapter<DemandTypeBean>(activity) {

        override fun setItemLayout() {
            super.setItemLayout()
            addItemLayout(0, R.layout.item_demand_type)
        }

        override fun onBindBaseViewHoder(holder: BaseViewHoder, position: Int, item: DemandTypeBean) {
            holder.setText(R.id.tv_name, item.name)
            holder.itemView.setOnClickListener {
                // The category id goes on as a string, together with the form this screen was
                // opened with.
                SettingResumeInfoActivity.startActivity(activity, activity.form, item.id.toString())
            }
        }
    }
}
