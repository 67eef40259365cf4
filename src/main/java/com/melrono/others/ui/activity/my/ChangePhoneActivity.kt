/*
 * Shows a screen for changing the phone number. When request runs, it shows the current number in
 * masked form. The get-code button starts a one-minute countdown: startCode disables the button
 * and shows 60s, and the listener passed to startCountTimer updates the label on each tick. When
 * the time is up, onFinish calls stopCode, which stops the timer, makes the button clickable again
 * and restores its original label.
 */
package com.melrono.others.ui.activity.my

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.melrono.others.R
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.ui.activity.BaseActivity
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_change_phone.*

class ChangePhoneActivity : BaseRefreshActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
        initListener()
    }

    private fun initListener() {
        tv_submit.setOnClickListener {
            val phone = et_phone
            val code = et_code


        }
        // Each tap starts a fresh countdown. startCode turns clicks off at once, so taps made
        // while the count runs do not reach here.
        tv_login_getCode.setOnClickListener {
            startCode()
        }
    }

    override fun request() {
        tv_phone.text = "138****0000"
        finishRefresh()
    }

    override fun buildTitleBar(): ITitleBar {
        return DefaultTitleBar(getContext()).also {
            it.setFitsSystemWindows(true)
            it.setTitleText("更换手机号")
        }

    }

    fun startCode() {
        // The label is set before the timer starts, so it reads 60s from the moment of the tap.
        tv_login_getCode.isClickable = false
        tv_login_getCode.text = "60s"
        // 60000 and 1000 give a one-minute run that ticks once per second.
        startCountTimer(60000, 1000, object : BaseActivity.TimerListener {
            override fun onTick(time: Long) {
                // Rounded up: a time of 60000 or 59999 shows 60s and 999 shows 1s, never 0s.
                tv_login_getCode.text = "${((time + 999) / 1000).toInt()}s"
            }

            override fun onFinish() {
                stopCode()
            }
        })
    }

    fun stopCode() {
        // Called from onFinish. It stops the count timer first, then returns the button to its
        // clickable get-code state.
        stopCountTimer()
        tv_login_getCode.isClickable = true
        tv_login_getCode.text = "获取验证码"
    }

    override fun buildContentLayout(): Int {
        return R.layout.activity_change_phone
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ChangePhoneActivity::class.java))
        }
    }
}
