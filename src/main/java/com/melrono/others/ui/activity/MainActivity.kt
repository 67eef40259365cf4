/*
 * Hosts the two main tabs in one container and swaps between HomeFragment and MyFragment when the
 * navigation view reports a selection through onInteractionView. Each fragment is created on its
 * first selection and reused afterwards, and each tab sets its own status-bar content colour.
 * Exiting needs two Back presses within two seconds.
 */
package com.melrono.others.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.melrono.others.R
import com.melrono.others.ui.fragment.HomeFragment
import com.melrono.others.ui.fragment.MyFragment
import com.melrono.others.ui.view.MainNavigationView
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.other_toolslibrary.utils.ToastUtils
import com.txf.ui_mvplibrary.ui.activity.BaseActivity

class MainActivity : BaseActivity() {
    var mHomeFragment: HomeFragment? = null
    var mMyFragment: MyFragment? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        initViews()
    }

    private fun initViews() {
        val mainNavigationView: MainNavigationView = findViewById(R.id.mMainNavigation)
        // The first tab button is selected on start.
        mainNavigationView.setPerformClick(R.id.tab1Button)
    }

    override fun onInteractionView(checked: Int, bundle: Bundle) {
        super.onInteractionView(checked, bundle)
        // Selection 0 is the home tab and 1 is the my tab; any other value changes nothing.
        when (checked) {
            0 -> {
                // The fragment is built only the first time, so switching back shows the same
                // instance.
                if (mHomeFragment == null) {
                    mHomeFragment = HomeFragment()
                }
                showFragment(R.id.FrameLayout, mHomeFragment, HomeFragment.TAG)
                // The home tab passes false to the status-bar content colour, and the my tab
                // passes true.
                AppUtils.setStatusContentColorBar(this, false)
            }
            1 -> {
                if (mMyFragment == null) {
                    mMyFragment = MyFragment()
                }
                showFragment(R.id.FrameLayout, mMyFragment, MyFragment.TAG)
                AppUtils.setStatusContentColorBar(this, true)
            }
            else -> {
            }
        }
    }

    /**
     * Starts at 0, so the first Back press is always far more than 2000 ms after it and only shows
     * the toast.
     */
    private var lastBackPressed: Long = 0
    override fun onBackPressed() {
        // Example: a press at t=10000 shows the toast and records 10000. A second press at 11500
        // is 1500 ms later, which is not over 2000, so it cancels the toast and exits. A press at
        // 12500 instead would be 2500 ms later, so it would show the toast again and restart the
        // window.
        if (System.currentTimeMillis() - lastBackPressed > 2000) {
            ToastUtils.show("再按一次退出哦")
            lastBackPressed = System.currentTimeMillis()
        } else {
            ToastUtils.cancel()
            super.onBackPressed()
        }
    }

    companion object {
        fun startActivity(context: Context): Unit {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
