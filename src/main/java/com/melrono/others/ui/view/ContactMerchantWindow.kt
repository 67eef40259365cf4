/*
 * Shows a dialog with the WeChat contact for the job of an order passed in its arguments. It
 * requests the job's WeChat data and then its detail for the same job_id; only when both succeed
 * with data are the lateinit fields set, the id shown and the tv_fz and tv_zxgt buttons wired.
 * Each click dismisses it, and a tv_fz click first copies the id.
 */
package com.melrono.others.ui.view

import android.content.Context
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.JobDetailBean
import com.melrono.others.bean.my.JobwxBean
import com.melrono.others.bean.my.OrderBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.ui.view.window.BaseDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContactMerchantWindow : BaseDialogFragment() {

    lateinit var mJobDetailBean :JobDetailBean
    lateinit var mJobwxBean : JobwxBean

    override fun onCreate(context: Context) {
        // The arguments must hold an OrderBean under "data", or this cast throws.
        val bean = requireArguments().getSerializable("data") as OrderBean
        requestContact(bean.job_id)
        setOnClick(R.id.tv_close, R.id.view_close)
    }

    override fun onCreateContentLayout(): Int = R.layout.window_contact_merchant

    fun requestContact(job_id : String) {
        launch(Dispatchers.Main) {
            val param = ArrayMap<String, String>()
            param["job_id"] = job_id
            // A null from either request ends the coroutine without showing anything.
            val jobwxResultBean = handleRequest { AppNetManage.getApi(AppNetService::class.java).getJobwx(param) } ?: return@launch
            val jobDetailResultBean = handleRequest { AppNetManage.getApi(AppNetService::class.java).getJobDetail(param) } ?: return@launch
            if(jobwxResultBean.isSuccessShowError() && jobDetailResultBean.isSuccessShowError()){
                if(jobwxResultBean.data == null || jobDetailResultBean.data == null) return@launch
                mJobwxBean = jobwxResultBean.data
                mJobDetailBean = jobDetailResultBean.data
                val textView = view!!.findViewById<TextView>(R.id.tv_wx)
                textView.text = "微信:${mJobwxBean.wx}"
                // Wired only after mJobwxBean is set, because onClick reads it for tv_fz.
                setOnClick(R.id.tv_fz, R.id.tv_zxgt)
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if(v.id == R.id.tv_fz) AppUtils.copyText(context, mJobwxBean.wx)
        dismiss()
    }

}
