/*
 * Binds job rows (title, price, and a location line) into item_task. Tapping a row starts
 * ResumeInfoActivity with a JobDetailBean built from the row's TaskBean.
 */
package com.melrono.others.ui.fragment

import android.content.Context
import com.melrono.others.R
import com.melrono.others.bean.JobDetailBean
import com.melrono.others.bean.TaskBean
import com.melrono.others.ui.activity.home.ResumeInfoActivity
import com.txf.ui_mvplibrary.ui.adapter.BaseCompleteRecyclerAdapter
import com.txf.ui_mvplibrary.ui.adapter.hoder.BaseViewHoder

/**
 * Job rows; a tap opens the resume screen to apply for that job.
 */
class TaskAdapter(context: Context) : BaseCompleteRecyclerAdapter<TaskBean>(context) {

    override fun setItemLayout() {
        super.setItemLayout()
        addItemLayout(0, R.layout.item_task)
    }

    override fun onBindBaseViewHoder(holder: BaseViewHoder, position: Int, item: TaskBean) {
        holder.setText(R.id.tv_title, item.job_name)
        // A null job_price shows only the currency suffix; 150 shows "150元".
        holder.setText(R.id.tv_price, "${item.job_price ?: ""}元")
        // The area string is followed by the tags, with empty entries dropped. For example, "Area"
        // with tags ["Daily", ""] gives "Area · Daily".
        holder.setText(R.id.tv_address, (listOf(item.provinceCityAreaString) + item.tags.orEmpty())
            .filter { it.isNotEmpty() }.joinToString(" · "))
        holder.itemView.setOnClickListener {
            // The job is passed on as id, name, an empty third field, and is_show_wx.
            ResumeInfoActivity.startActivity(context, JobDetailBean(item.job_id, item.job_name, "", item.is_show_wx))
        }
    }
}
