/*
 * The ad dialog. It shows the image and job name of an AlertBean, and apply opens
 * ResumeInfoActivity for that job. Every way the dialog goes away ends in onDismiss, which
 * finishes the host activity given to setAlertBean. setAlertBean must run before the dialog's
 * onCreate reads mAlertBean.
 */
package com.melrono.others.ui.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.melrono.others.R
import com.melrono.others.bean.AlertBean
import com.melrono.others.bean.JobDetailBean
import com.melrono.others.ui.activity.home.ResumeInfoActivity
import com.txf.ui_mvplibrary.ui.view.window.BaseDialogFragment
import com.txf.ui_mvplibrary.utils.ImageShowUtils

/**
 * The ad dialog of HomeDialogActivity, a transparent host: whenever the dialog goes away, the host
 * is finished too. setAlertBean must be called before show.
 */
class DialogInWindow : BaseDialogFragment() {
    /**
     * If this is read before setAlertBean, Kotlin throws an UninitializedPropertyAccessException.
     */
    lateinit var mAlertBean: AlertBean
    /**
     * The host to finish on dismiss. It stays null if setAlertBean was never called, and then
     * nothing is finished.
     */
    private var mActivity: Activity? = null

    fun setAlertBean(bean: AlertBean, activity: Activity) {
        mAlertBean = bean
        mActivity = activity
    }

    override fun onCreateContentLayout(): Int = R.layout.window_dialog_in

    override fun onCreate(context: Context) {
        // The image and job name come from the AlertBean.
        ImageShowUtils.setImgUrl(requireView().findViewById<SimpleDraweeView>(R.id.img_ad), mAlertBean.url)
        requireView().findViewById<TextView>(R.id.tv_job_name).text = mAlertBean.job_name
        setOnClick(R.id.tv_apply, R.id.tv_close)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_apply -> {
                ResumeInfoActivity.startActivity(
                    requireContext(),
                    JobDetailBean("" + mAlertBean.job_id, mAlertBean.job_name, "", mAlertBean.is_alert())
                )
                // The resume screen is started before the dismiss, so finishing the host in
                // onDismiss does not stop the new screen.
                dismiss()
            }
            R.id.tv_close -> dismiss()
        }
    }

    /**
     * Dismissal through either button or any other route reaches this method and finishes the
     * host.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mActivity?.finish()
    }
}
