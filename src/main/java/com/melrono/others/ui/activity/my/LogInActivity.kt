/*
 * Hosts the login flow in one LoginOtherFragment placed in mFrameLayout. The form value comes from
 * the intent extra "form", defaulting to 0, and is given to the fragment when it is first built.
 * onCreate sets up a transparent, immersive status bar and then shows the fragment. A LoginBusBean
 * event shows that same fragment instance again.
 */
package com.melrono.others.ui.activity.my

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.melrono.others.R
import com.melrono.others.ui.fragment.LoginOtherFragment
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.bean.BaseEventBusBean
import com.txf.ui_mvplibrary.ui.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_login.*

class LogInActivity : BaseActivity() {
    var form: Int = 0
    var mLoginOtherFragment: LoginOtherFragment? = null

    companion object {
        /**
         * Same as calling the two-argument version with form 0.
         */
        fun startActivity(context: Context) {
            val mIntent = Intent(context, LogInActivity::class.java)
            mIntent.putExtra("form", 0)
            context.startActivity(mIntent)
        }

        fun startActivity(context: Context, form: Int) {
            val mIntent = Intent(context, LogInActivity::class.java)
            mIntent.putExtra("form", form)
            context.startActivity(mIntent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun onEvent(event: BaseEventBusBean?) {
        super.onEvent(event)
        // Only LoginBusBean is handled here; every other event is left to the base class.
        when (event) {
            is BaseEventBusBean.LoginBusBean -> {
                showLoginOtherFragment()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // form is read before super.onCreate, so it holds the intent's value before the base
        // class's onCreate runs.
        form = intent.getIntExtra("form", 0)
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .transparentStatusBar()  //透明状态栏，不写默认透明色
            .titleBar(titleBar)  //解决状态栏和布局重叠问题
            .keyboardEnable(true)  //解决软键盘与底部输入框冲突问题
            .init()
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, false)
        showLoginOtherFragment()
    }

    fun showLoginOtherFragment() {
        // The fragment is built once and then reused. Later calls, such as one from a LoginBusBean
        // event, show the existing instance, so a new form value would not reach it.
        if (mLoginOtherFragment == null) {
            mLoginOtherFragment = LoginOtherFragment.getFragment(form)
        }
        showFragment(R.id.mFrameLayout, mLoginOtherFragment, LoginOtherFragment.TAG)
    }

}
