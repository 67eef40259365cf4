/*
 * A screen where a signed-in user sets a new password after confirming an SMS code. request(), an
 * override from the refresh base class, loads the user profile into mUserInfoBean and shows the
 * masked phone number. The code button needs that profile. It starts a 60-second countdown and
 * sends the SMS request, and it restores itself early if the server rejects the request.
 * Submitting checks that all three fields are filled and that the two passwords match, then posts
 * them and closes the screen on success.
 */
package com.melrono.others.ui.activity.my

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.widget.EditText
import android.widget.TextView
import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.my.UserInfoBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.txf.net_retrofitlibrary.JsonPostUtil
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.other_toolslibrary.utils.ToastUtils
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.ui.activity.BaseActivity
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_change_pass.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChangePassActivity : BaseRefreshActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)

        initListener()
    }

    private fun initListener() {
        tv_submit.setOnClickListener {
            requestChangePass()
        }
        tv_login_getCode.setOnClickListener {
            requestGetCode()
        }
    }

    override fun request() {
        launch(Dispatchers.Main) {
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getUserInfo()
            }
            // finishRefresh and the profile update run only when the response reports success.
            if (response?.isSuccessShowError() == true) {
                mUserInfoBean = response.data
                // The !! relies on a successful response carrying data. For example, 13812345678
                // is masked by the regex as 138****5678, while input shorter than seven word
                // characters does not match and is shown unchanged.
                tv_phone.text = desensitizedPhoneNumber(response.data!!.phone)

                finishRefresh()
            }
        }
    }

    override fun buildTitleBar(): ITitleBar {
        return DefaultTitleBar(context).apply {
            isFitsSystemWindows = true
            setTitleText("更改密码")
        }
    }

    override fun buildContentLayout(): Int {
        return R.layout.activity_change_pass
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ChangePassActivity::class.java))
        }
    }

    /**
     * This stays null until request() succeeds, so requestGetCode refuses to send a code before
     * the profile has loaded.
     */
    var mUserInfoBean: UserInfoBean? = null

    /**
     * 手机号不为空时，保留前三位和后四位，中间用****隐藏
     */
    fun desensitizedPhoneNumber(phoneNumber: String): String {
        // 输入不为空时进行脱敏
        return if (phoneNumber.isNotEmpty()) {
            // 正则表达式，匹配手机号码的前三位和后四位
            val pattern = "(\\w{3})\\w*(\\w{4})".toRegex()
            // 替换中间的数字为****
            pattern.replace(phoneNumber, "$1****$2")
        } else {
            // 为空时直接返回原字符串
            phoneNumber
        }
    }

    /**
     * 更改密码
     */
    fun requestChangePass() {
        val code = et_code.text.toString().trim()
        if (code.isEmpty()) {
            ToastUtils.show(et_code.hint)
            return
        }
        val password = et_pass1.text.toString().trim()
        if (password.isEmpty()) {
            ToastUtils.show(et_pass1.hint)
            return
        }
        val repass = et_pass2.text.toString().trim()
        if (repass.isEmpty()) {
            ToastUtils.show(et_pass2.hint)
            return
        }
        // This compares the same trimmed values already held in password and repass.
        if (et_pass1.text.toString().trim() != et_pass2.text.toString().trim()) {
            ToastUtils.show("两次密码输入不一致 请重新输入")
            return
        }
        launch(Dispatchers.Main) {
            // The field values are read again when the coroutine runs, and they are sent as a JSON
            // body with these three keys.
            val map = ArrayMap<String, String>()
            map["code"] = et_code.text.toString().trim()
            map["password"] = et_pass1.text.toString().trim()
            map["repass"] = et_pass2.text.toString().trim()
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postChangePass(JsonPostUtil.getNormalBody(map))
            }
            // The screen closes only on success, so after a failure the entered values stay in
            // place for another try.
            if (response?.isSuccessShowAll() == true) {
                finish()
            }
        }
    }

    /**
     * 获取验证码
     */
    fun requestGetCode() {
        // A tap before the profile loads, or on a profile with no phone, lands here.
        if (mUserInfoBean?.phone.isNullOrEmpty()) {
            ToastUtils.show("注册手机号为空，请联系客服")
            return
        }
        // The countdown starts before the request is sent, so the button is already disabled while
        // the request is in flight.
        startCode()
        launch(Dispatchers.Main) {
            val map = ArrayMap<String, String?>()
            map["phone"] = mUserInfoBean!!.phone
            map["type"] = "change"
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).postSmsCode(JsonPostUtil.getNormalBody(map))
            }
            // Only a non-null, unsuccessful response resets the button early. A null response
            // leaves the countdown running to its end.
            if (response != null && !response.isSuccessShowAll()) {
                stopCode()
            }
        }
    }

    /**
     * 开始倒计时
     */
    fun startCode() {
        // Turning off clickability blocks repeat taps until stopCode runs. The timer runs 60000 ms
        // in total and ticks every 1000 ms.
        tv_login_getCode.isClickable = false
        tv_login_getCode.text = "60s"
        startCountTimer(60000, 1000, object : BaseActivity.TimerListener {
            override fun onTick(millisUntilFinished: Long) {
                // Rounding up makes the label count down from 60s to 1s instead of 59s to 0s. For
                // example, 60,000 or 59,400 ms left gives 60s.
                val time = ((millisUntilFinished + 999) / 1000).toInt()
                tv_login_getCode.text = "${time}s"
            }

            override fun onFinish() {
                // When the timer ends, the same reset path used after a failed SMS request is
                // reused.
                stopCode()
            }
        })
    }

    /**
     * 结束倒计时
     */
    fun stopCode() {
        // stopCode is shared by the timer's end and a rejected SMS request. It cancels the timer
        // and restores the clickable label.
        stopCountTimer()
        tv_login_getCode.isClickable = true
        tv_login_getCode.text = "获取验证码"
    }

}
