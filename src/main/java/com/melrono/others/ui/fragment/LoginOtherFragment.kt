/*
 * Drives an SMS-code login screen. The user enters a phone number and requests a code, then fills
 * in the code and a name, ticks the agreement toggle and submits. A tap on the get-code label
 * starts a 60-second countdown before the network call. stopCode re-enables the label when the
 * countdown ends or the send reports no success. Login is blocked until the toggle's selected flag
 * is true, and a successful login saves the phone number under USER_NAME so that onViewCreated can
 * prefill it next time.
 */
package com.melrono.others.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.ArrayMap
import android.view.View
import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.login.LoginBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.melrono.others.ui.activity.TextActivity
import com.melrono.others.ui.view.LinkMovementClickMethod
import com.melrono.others.ui.view.ResetPassWindow
import com.txf.net_retrofitlibrary.JsonPostUtil
import com.txf.other_toolslibrary.tools.PreferenceTools
import com.txf.other_toolslibrary.utils.ToastUtils
import com.txf.ui_mvplibrary.ui.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_login_other.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginOtherFragment : BaseFragment() {
    companion object {
        val TAG = "LoginOtherFragment"
        /**
         * Stores form in the fragment arguments so the value survives recreation and onAttach can
         * read it back.
         */
        fun getFragment(form:Int):LoginOtherFragment {
            val fragment = LoginOtherFragment()
            val bundle = Bundle()
            bundle.putInt("form",form)
            fragment.setArguments(bundle)
            return fragment
        }
    }
    /**
     * Copied from the arguments in onAttach and passed to loginSuccess. It stays 0 when the key is
     * absent.
     */
    var form  = 0
    /**
     * Together with source2, it is only used to build the toast shown when login is tried without
     * agreement.
     */
    var source1 = "隐私政策"
    var source2 = "用户协议"
    /**
     * Assigned in onViewCreated after the listeners are set. Clicks arrive only after that method
     * returns, so tv_forget finds it initialised.
     */
    lateinit var mResetPassWindow: ResetPassWindow
    override fun getLayoutId(): Int {
        return R.layout.fragment_login_other
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        form = requireArguments().getInt("form", 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The selected flag, not the image, is the agreement state that tv_login checks. It starts
        // false on every view creation.
        img_login_ty.isSelected = false
        initListener()
        mResetPassWindow = ResetPassWindow()
        // Prefills the phone field with the number saved after the last successful login, or with
        // empty text if none was saved.
        val oldName = PreferenceTools.getInstance().readPreferences("USER_NAME", "")
        et_code_phone.setText(oldName)
    }

    private fun initListener() {
        // Flips the selected flag and swaps the matching image together, so the check mark always
        // matches the state that tv_login reads.
        ll_xieyi.setOnClickListener {
            if (img_login_ty.isSelected) {
                img_login_ty.isSelected = false
                img_login_ty.setImageResource(R.drawable.login_default)
            } else {
                img_login_ty.isSelected = true
                img_login_ty.setImageResource(R.drawable.login_check)
            }
        }
        tv_login_getCode.setOnClickListener {
            requestGetCode()
        }
        tv_forget.setOnClickListener { mResetPassWindow.show(childFragmentManager, "ResetPassWindow") }
        tv_login.setOnClickListener {  //登录接口
            if (!img_login_ty.isSelected) {
                ToastUtils.show("请阅读并同意${source1}和${source2}")
            } else {
                requestCodeLogIn()
            }
        }
        // A movement method is needed for the ClickableSpans below to receive taps.
        tv_login_ty.setMovementMethod(LinkMovementClickMethod())
        val mPrivacy = SpannableString("隐私政策")
        // The span covers all four characters, from index 0 to 4 exclusive. updateDrawState sets
        // its link colour and underline.
        mPrivacy.setSpan(
            object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = 0xFF0D79FF.toInt()
                    ds.isUnderlineText = true
                }

                override fun onClick(widget: View) {
                    TextActivity.startActivity(context,TextActivity.TYPE_3)
                }
            }, 0, 4,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val mUser = SpannableString("用户协议")
        mUser.setSpan(
            object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = 0xFF0D79FF.toInt()
                    ds.isUnderlineText = true
                }

                override fun onClick(widget: View) {
                    TextActivity.startActivity(context,TextActivity.TYPE_2)
                }
            }, 0, 4,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Starts from empty text, then appends the plain pieces and the two spans in order, giving
        // one sentence with two tappable links.
        tv_login_ty.setText("")
        tv_login_ty.append("本人已阅读并同意 ")
        tv_login_ty.append(mPrivacy)
        tv_login_ty.append(" 和 ")
        tv_login_ty.append(mUser)
    }

    /**
     * 获取验证码
     */
    fun requestGetCode() {
        val strUser = et_code_phone.text.toString().trim()
        if (strUser.isEmpty()) {
            ToastUtils.show(et_code_phone.hint)
            return
        }
        // The countdown starts before the request, which blocks repeat taps while the send is in
        // flight. The apply block undoes it when the result is non-null but not successful.
        startCode()
        launch(Dispatchers.Main) {
            val params = ArrayMap<String, Any>()
            params["phone"] = et_code_phone.text.toString().trim()
            params["type"] = "login"
            handleRequest<Any?> {
                AppNetManage.getApi(AppNetService::class.java)
                    .postSmsCode(JsonPostUtil.getNormalBody(params))
            }?.apply { if (!isSuccessShowAll) stopCode() }
        }
    }

    /**
     * 验证码登录
     */
    fun requestCodeLogIn() {
        // Each field is checked in order. The first empty one shows its hint as a toast and
        // returns before any request is made.
        val strUser = et_code_phone.text.toString().trim()
        if (strUser.isEmpty()) {
            ToastUtils.show(et_code_phone.hint)
            return
        }
        val strCode = et_code_code.text.toString().trim()
        if (strCode.isEmpty()) {
            ToastUtils.show(et_code_code.hint)
            return
        }
        val strName = et_code_name.text.toString().trim()
        if (strName.isEmpty()) {
            ToastUtils.show(et_code_name.hint)
            return
        }
        launch(Dispatchers.Main) {
            val params = ArrayMap<String, Any>()
            params["phone"] = et_code_phone.text.toString().trim()
            params["code"] = et_code_code.text.toString().trim()
            params["real_name"] = et_code_name.text.toString().trim()
            //pkg
            params["pkg"] = 2
            //source 按手机品牌取值
           val source =   when(Build.BRAND){
                "OPPO" -> 1
                "vivo" -> 2
                "Xiaomi" -> 3
                "Redmi" -> 3
                "Huawei" -> 4
                "HONOR" -> 4
                else -> 5
            }
            // The value comes from an exact, case-sensitive match on Build.BRAND. For example,
            // "Redmi" gives 3, "HONOR" gives 4, and "honor" or any unlisted brand gives 5.
            params["source"] = source
            handleRequest<LoginBean> {
                AppNetManage.getApi(AppNetService::class.java)
                    .postSmsLogin(JsonPostUtil.getNormalBody(params))
            }?.apply {
                // The phone is saved and loginSuccess is called only on success. data is asserted
                // non-null at that point.
                if (isSuccessShowAll) {
                    PreferenceTools.getInstance().writePreferences(
                        "USER_NAME", et_code_phone.text.toString())
                    LoginOneCickFragment.loginSuccess(activity as Activity, data!!, form)
                }
            }
        }
    }

    fun startCode() {
        // Blocking clicks keeps a second countdown and send from starting while one is running.
        tv_login_getCode.isClickable = false
        tv_login_getCode.text = "60s"
        startCountTimer(60000, 1000, object : BaseFragment.TimerListener {
            override fun onTick(millisUntilFinished: Long) {
                // Seconds are rounded up so the label never shows 0s while time remains. With
                // 60000 or 59999 ms left it shows 60s, and with 400 ms left it shows 1s.
                val time = ((millisUntilFinished + 999) / 1000).toInt()
                tv_login_getCode.text = "${time}s"
            }

            override fun onFinish() {
                stopCode()
            }
        })
    }

    /**
     * Called from onFinish and after a failed send. It stops the timer and restores the clickable
     * label with its original text.
     */
    fun stopCode() {
        stopCountTimer()
        tv_login_getCode.isClickable = true
        tv_login_getCode.text = "获取验证码"
    }
}
