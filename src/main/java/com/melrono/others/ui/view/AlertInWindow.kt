/*
 * Shows a job alert as a dialog that plays a video, offers sign-up and holds back its close button
 * for three seconds. The caller must hand in the alert through setAlertBean before the dialog is
 * created, because onCreate reads both lateinit beans. On creation the dialog wires the two
 * clicks, starts the video and then starts the countdown. The countdown makes tvClose unclickable,
 * and stopCode makes it clickable again. Sign-up posts the job id; on success it opens the success
 * screen with the derived job detail and closes the dialog.
 */
package com.melrono.others.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.util.ArrayMap
import android.view.View
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView

import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.AlertBean
import com.melrono.others.bean.JobDetailBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.melrono.others.ui.activity.home.GetTaskSuccessActivity
import com.melrono.others.ui.activity.home.ResumeInfoActivity
import com.melrono.others.ui.activity.home.TaskDetailsActivity
import com.txf.other_toolslibrary.manager.AppManager
import com.txf.net_retrofitlibrary.JsonPostUtil
import com.txf.ui_mvplibrary.ui.activity.BaseActivity
import com.txf.ui_mvplibrary.ui.activity.Builder
import com.txf.ui_mvplibrary.ui.view.window.BaseDialogFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AlertInWindow : BaseDialogFragment() {

    lateinit var mAlertBean: AlertBean
    lateinit var mJobDetailBean: JobDetailBean


    /**
     * Holds at most one running countdown: startCountTimer cancels any earlier timer before
     * replacing it, and stopCountTimer clears it.
     */
    var mTimer: CountDownTimer? = null


    override fun onCreate(context: Context) {
        setOnClick(R.id.tv_enroll, R.id.tvClose)

        requestData()
    }

    private fun requestData() {
        // A missing video URL is replaced on the bean itself, so later reads of getVideo_url also
        // return the fallback.
        if (mAlertBean.getVideo_url() == null) {
            mAlertBean.setVideo_url("https://media.example/app_video/1.mp4")
        }
        requireView().findViewById<VideoView>(R.id.videoView)?.setVideoPath(mAlertBean.getVideo_url())

        // The controller gives the user play, pause and seek controls over the video view.
        val controller = MediaController(context)
        requireView().findViewById<VideoView>(R.id.videoView)?.setMediaController(controller)

        requireView().findViewById<VideoView>(R.id.videoView)?.requestFocus()

        requireView().findViewById<VideoView>(R.id.videoView)?.start()

        // The close countdown starts right after playback starts, so it runs again each time the
        // dialog is created.
        startCode()
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.tv_enroll -> {
                // An isAdult value of 1 blocks sign-up with a one-button message dialog that only
                // dismisses itself; any other value sends the request.
                if (mAlertBean.isAdult()==1) {
                    Builder().setContent("未满20岁不能报名！").setButton3("确定").setDialogListener { dialog, which ->
                        dialog.dismiss()
                    }.show(context!!)
                } else {
                    requestSign()
                }
            }

            R.id.tvClose -> {
                dismiss()
            }
        }
    }

    fun requestSign() {
        // Runs on the main thread so the success branch can start activities and dismiss the
        // dialog directly; the network call itself is left to handleRequest.
        launch(Dispatchers.Main) {
            val params = ArrayMap<String, Any>()
            params["job_id"] = mAlertBean.job_id
            val result = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postApply(
                    JsonPostUtil.getNormalBody(
                        params
                    )
                )
            }
            // A null result, or a response that fails isSuccessShowAll, ends here with no
            // navigation, and the dialog stays open.
            if (result != null) {
                if (result.isSuccessShowAll()) {
                    mJobDetailBean.setWx("sample_wx_account")
                    // The success screen is started from whichever activity is on top. The task
                    // details and resume info screens are then finished, so going back does not
                    // return to them.
                    val activity = AppManager.getInstance().topActivity
                    GetTaskSuccessActivity.startActivity(activity, mJobDetailBean)
                    AppManager.getInstance().finishActivity(TaskDetailsActivity::class.java)
                    AppManager.getInstance().finishActivity(ResumeInfoActivity::class.java)
                    dismiss()

                }

            }
        }
    }

    override fun onCreateContentLayout(): Int {
        return R.layout.window_alert_in
    }

    fun setAlertBean(alertBean: AlertBean) {
        mAlertBean = alertBean
        // The job detail is built once from the alert: the job id as text, the job name, an empty
        // third field and the alert flag. requestSign later fills in its wx value.
        mJobDetailBean = JobDetailBean(
            alertBean.job_id.toString(),
            alertBean.job_name,
            "",
            alertBean.is_alert
        )

    }

    //倒计时
    fun startCountTimer(
        millisInFuture: Long,
        countDownInterval: Long,
        listener: BaseActivity.TimerListener?
    ) {
        // Cancelling first stops an older timer from calling its listener alongside the new one.
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
        mTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished)
                }
            }

            override fun onFinish() {
                if (listener != null) {
                    listener.onFinish()
                }
            }
        }
        mTimer!!.start()
    }

    //倒计时
    fun stopCountTimer() {
        setListener(null)
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
    }

    /**
     * 开始倒计时
     */
    fun startCode() {

        //开始计时
        requireView().findViewById<TextView>(R.id.tvClose)!!.setClickable(false);
        // Setting the label up front makes it show the full three seconds before the first tick
        // arrives.
        requireView().findViewById<TextView>(R.id.tvClose)!!.setText("3s");
        startCountTimer(
            (1000 * 3).toLong(),
            (1000 * 1).toLong(),
            object : BaseActivity.TimerListener {
                override fun onTick(millisUntilFinished: Long) {
                    // Rounded up: 3000 or 2999 ms shows "3s" and 999 ms shows "1s".
                    val time = ((millisUntilFinished + 999) / 1000).toInt()
                    if( requireView().findViewById<TextView>(R.id.tvClose)!=null) {
                        requireView().findViewById<TextView>(R.id.tvClose)?.setText("" + time + "s");
                    }
                }

                override fun onFinish() {
                    // When the three seconds run out, stopCode drops the timer and turns the
                    // counting label back into a clickable close button.
                    stopCode()
                }
            })
    }

    // The countdown writes to the view, so it ends with it, as when sign-up closes the dialog.
    override fun onDestroyView() {
        stopCountTimer()
        super.onDestroyView()
    }

    /**
     * 停止计时
     */
    fun stopCode() {
        stopCountTimer()
        // This is the only place that makes close clickable again, so the dialog cannot be closed
        // through tvClose until the countdown has finished.
        requireView().findViewById<TextView>(R.id.tvClose)!!.setClickable(true);
        requireView().findViewById<TextView>(R.id.tvClose)!!.setText("关闭");
    }
}
