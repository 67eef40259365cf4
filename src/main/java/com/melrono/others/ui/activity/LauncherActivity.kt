/*
 * Splash screen that routes the user on launch. On first use it shows an AgreementWindow; refusing
 * closes the app screen, and accepting stores KEY_AGREEMENT = true and continues immediately.
 * Later launches wait 1000 ms instead. Either way, startActivity(millis) initialises third-party
 * code through MyApplication.initThird and posts mRunnable. That runnable opens MainActivity or
 * the login screen depending on the login state, then finishes the splash. onDestroy removes the
 * pending runnable so it cannot fire after the screen is gone.
 */
package com.melrono.others.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler

import com.melrono.others.R
import com.melrono.others.app.MyApplication
import com.melrono.others.app.UserInfoManage
import com.melrono.others.ui.activity.my.LogInActivity
import com.melrono.others.ui.view.AgreementWindow
import com.txf.other_toolslibrary.tools.PreferenceTools
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.interfaces.OnAppListener
import com.txf.ui_mvplibrary.ui.activity.BaseActivity

class LauncherActivity : BaseActivity() {

    var mHandler: Handler? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_launcher
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideNavigationBar()
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)

        // This guard prevents a second splash from being stacked over a task that is already
        // running.
        if (!isTaskRoot) {
            // 不是任务栈根且由桌面图标（MAIN + LAUNCHER）再次启动时，直接关闭启动页
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.action == Intent.ACTION_MAIN) {
                finish()
                return
            }
        }
        // The preference defaults to false, so a missing key counts as not yet agreed.
        if (!PreferenceTools.getInstance().readPreferences("KEY_AGREEMENT", false)) {
            val agreementWindow = AgreementWindow()
            agreementWindow.setListener(object : OnAppListener.OnFragmentListener {
                override fun onInteractionFragment(checked: Int, `object`: Any?, bundle: Bundle?) {
                    when (checked) {
                        0 -> finish()
                        1 -> {
                            // The agreement is saved after the navigation has been scheduled.
                            // Because the delay is 0, the runnable still waits for the next
                            // main-looper turn, which falls after this write.
                            startActivity(0)
                            PreferenceTools.getInstance().writePreferences("KEY_AGREEMENT", true)
                        }
                    }
                }
            })
            agreementWindow.show(supportFragmentManager, "AgreementWindow")
        } else {
            startActivity(1000)
        }
    }

    /**
     * This overload takes a delay, which keeps it apart from Activity.startActivity(Intent).
     * Third-party initialisation happens only on this path, so it never runs before the agreement
     * is accepted.
     */
    private fun startActivity(millis: Long) {
        MyApplication.initThird()
        // A Handler created with no arguments binds to the current thread's looper, which here is
        // the main thread.
        mHandler = Handler()
        mHandler!!.postDelayed(mRunnable, millis)
    }

    var mRunnable = object : Runnable {
        override fun run() {
            // A login state of 1 goes to MainActivity; any other value opens LogInActivity with
            // the argument 1. Both branches finish the splash so Back does not return to it.
            if (UserInfoManage.getInstance().checkLoginState() == 1) {
                startActivity(Intent(this@LauncherActivity, MainActivity::class.java))
                finish()
            } else {
                LogInActivity.startActivity(this@LauncherActivity,1)
                finish()
            }
        }
    }

    private fun getAppVersionCode(): Int {
        var versionCode = 0 //声明为Int类型的变量
        val manager = packageManager
        // If the package lookup fails, the exception is swallowed and 0 is returned.
        try {
            val info = manager.getPackageInfo(context.packageName, 0)
            versionCode = info.versionCode         //为versionCode赋值
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return versionCode //返回给调用者
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without removing the callback, a splash closed during the 1000 ms wait would still open
        // the next screen.
        if (mHandler != null && mRunnable != null) {
            mHandler!!.removeCallbacks(mRunnable)
        }
    }
}
