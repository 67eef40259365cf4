/*
 * A dialog for resetting a password: the submit button checks the phone, code and two password
 * fields, posts them, and dismisses the dialog on success, while the code button requests an SMS
 * code. Requesting a code starts a 60-second countdown that disables that button and rewrites its
 * label every second. The countdown state is held in mTimer and mlistener and shared by
 * startCountTimer, stopCountTimer, stopCode and onDestroy. startCountTimer replaces any running
 * timer, and stopCode restores the button. onDestroy stops the timer so that no tick reaches the
 * views afterwards.
 */
package com.melrono.others.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.util.ArrayMap
import android.view.View
import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.net.AppBaseResponse
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.txf.net_retrofitlibrary.JsonPostUtil
import com.txf.other_toolslibrary.utils.ToastUtils
import com.txf.ui_mvplibrary.ui.view.window.BaseDialogFragment
import kotlinx.android.synthetic.main.window_reset_pass.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ResetPassWindow : BaseDialogFragment() {
    /**
     * The running countdown, or null. startCountTimer cancels any existing one before creating
     * another, so at most one timer drives the button.
     */
    var mTimer: CountDownTimer? = null
    /**
     * Receives the timer's callbacks. They check it for null, so clearing it in stopCountTimer
     * silences them.
     */
    var mlistener: TimerListener? = null

    override fun onCreateContentLayout(): Int {
        return R.layout.window_reset_pass

    }

    override fun onCreate(context: Context) {
        // Registers the four views for clicks, which onClick then routes by id.
        setOnClick(
            R.id.tv_closeButton,
            R.id.closeButton,
            R.id.tv_resetPass_submit,
            R.id.tv_login_getCode
        )
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_closeButton, R.id.closeButton -> dismiss()
            R.id.tv_resetPass_submit -> {
                requestForgetPass()
            }

            R.id.tv_login_getCode -> {
                requestGetCode()
            }
        }
    }


    //快速修改密码
    fun requestForgetPass() {

        val phone: String = et_rest_pass_phone.text.toString().trim()
        // Fields are checked in order, and the first empty one shows its own hint as a toast and
        // stops the submit, so later fields are not checked.
        if (phone.isEmpty()) {
            ToastUtils.show(et_rest_pass_phone.hint)
            return
        }
        val code: String = et_rest_pass_code.text.toString().trim()
        if (code.isEmpty()) {
            ToastUtils.show(et_rest_pass_code.hint)
            return
        }

        val pass1: String = et_rest_pass_pass1.text.toString().trim()
        if (pass1.isEmpty()) {
            ToastUtils.show(et_rest_pass_pass1.hint)
            return
        }

        val pass2: String = et_rest_pass_pass2.text.toString().trim()
        if (pass2.isEmpty()) {
            ToastUtils.show(et_rest_pass_pass2.hint)
            return
        }

        // Both values are compared trimmed, so passwords that differ only by surrounding spaces
        // count as equal and are sent trimmed.
        if (et_rest_pass_pass2.text.toString().trim() != et_rest_pass_pass1.text.toString().trim()) {

            ToastUtils.show("两次密码输入不一致 请重新输入")
            return
        }

        launch(Dispatchers.Main) {
            val map = ArrayMap<String, String>()
            // The request values are read again from the fields rather than taken from the checked
            // locals.
            map["phone"] = et_rest_pass_phone.text.toString().trim()
            map["code"] = et_rest_pass_code.text.toString().trim()
            map["password"] = et_rest_pass_pass1.text.toString().trim()
            map["repass"] = et_rest_pass_pass2.text.toString().trim()

            val result: AppBaseResponse<*>? = handleRequest {
                AppNetManage.getApi(AppNetService::class.java)
                    .postForgetPass(
                        JsonPostUtil.getNormalBody(
                            map
                        )
                    )
            }
            // A null result or a failed response leaves the dialog open so the input can be
            // corrected.
            if (result != null && result.isSuccessShowAll()) {
                dismiss()
            }

        }
    }

//    发送验证码
    fun requestGetCode() {

            val phone: String = et_rest_pass_phone.text.toString().trim()
            if (phone.isEmpty()) {
                ToastUtils.show(et_rest_pass_phone.hint)
                return
            }

            // The countdown starts before the request is sent, so the button is disabled at once
            // and a second tap cannot send another request.
            startCode()

            launch(Dispatchers.Main) {
                val map = ArrayMap<String, String>()
                map["phone"] = et_rest_pass_phone.text.toString().trim()
                map["type"] = "forget"

                val result: AppBaseResponse<*>? = handleRequest {
                    AppNetManage.getApi(AppNetService::class.java)
                        .postSmsCode(
                            JsonPostUtil.getNormalBody(
                                map
                            )
                        )
                }
                // Only a non-null unsuccessful response re-enables the button early. A null result
                // leaves the countdown running until it finishes.
                if (result != null && !result.isSuccessShowAll()) {

                    stopCode()
                }

            }


        }

    fun startCode() {
        tv_login_getCode.isClickable = false
        // The label is set directly so the button reads 60s before the first tick arrives.
        tv_login_getCode.text = "60s"
        // Counts down 60000 ms in 1000 ms steps.
        startCountTimer(60 * 1000, 1000, object : TimerListener {
            override fun onTick(millisUntilFinished: Long) {
                //毫秒转秒后向上取整 保证开始显示 60s
                val time = ((millisUntilFinished + 999) / 1000).toInt()
                // For example, a first tick of 60000 or 59990 ms gives 60, and a tick of 950 ms
                // shows 1s.
                tv_login_getCode.text = time.toString() + "s"
            }

            override fun onFinish() {
                //初始化 view
                stopCode()
            }
        })
    }

    fun stopCode() {
        // The timer is cancelled before the label is reset, so a late tick cannot overwrite the
        // restored text.
        stopCountTimer()
        tv_login_getCode.isClickable = true
        tv_login_getCode.text = "获取验证码"
    }

    fun startCountTimer(millisInFuture: Long, countDownInterval: Long, listener: TimerListener) {
        mlistener = listener
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
        // The callbacks go through mlistener rather than the listener parameter, so stopCountTimer
        // can detach them by nulling the field.
        mTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                if (mlistener != null)
                {
                    mlistener!!.onTick(millisUntilFinished)
                }
            }

            override fun onFinish() {
                if (mlistener != null) {
                    mlistener!!.onFinish()
                }
            }
        }
        mTimer!!.start()
    }

    fun stopCountTimer() {
        mlistener = null
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
    }

    interface TimerListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }

    override fun onDestroy() {
        // Cancels the countdown before teardown so its callbacks do not touch the dialog's views
        // after it is destroyed.
        stopCountTimer()
        super.onDestroy()
    }

}
