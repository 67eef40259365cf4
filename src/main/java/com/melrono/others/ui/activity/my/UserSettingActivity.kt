/*
 * Runs the settings screen with three rows: one opens the about screen, one logs out, and one
 * closes the account after a confirmation dialog. Both network actions run in coroutines on the
 * main dispatcher and wrap the AppNetService call in handleRequest. A null result skips
 * everything. Local user state in UserInfoManage is cleared only after the response check passes.
 * Logging out then shows a toast and opens the login screen. Closing the account calls initData
 * instead. Pull-to-refresh does no loading and only ends the refresh.
 */
package com.melrono.others.ui.activity.my

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout

import com.melrono.others.R
import com.melrono.others.app.UserInfoManage
import com.melrono.others.app.handleRequest
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.other_toolslibrary.utils.ToastUtils
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.txf.ui_mvplibrary.ui.activity.Builder
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 设置页面
 */
class UserSettingActivity : BaseRefreshActivity() {

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, UserSettingActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar is made transparent before its content colour is set. The title bar built
        // in buildTitleBar uses setFitsSystemWindows(true) so it is laid out below the status bar.
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this,true)
        initListener()
        initData()
    }

    private fun initListener() {
        // The row ids map to actions: ll_button1 opens the about screen, ll_button3 logs out, and
        // ll_button2 closes the account.
        findViewById<LinearLayout>(R.id.ll_button1).setOnClickListener {
            AboutActivity.startActivity(getContext())
        }
        findViewById<LinearLayout>(R.id.ll_button3).setOnClickListener {
            requestLogOut()
        }
        findViewById<LinearLayout>(R.id.ll_button2).setOnClickListener {
            Builder()
                .setContent("账号注销后无法恢复!确认注销吗 ")
                .setButton2("取消")
                .setButton3("确认")
                .setDialogListener(DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        // Only BUTTON_POSITIVE starts the closing request. Every other button
                        // falls through to the dismiss below.
                        DialogInterface.BUTTON_POSITIVE -> {
                            launch(Dispatchers.Main) {
                                val response = handleRequest {
                                    AppNetManage.getApi(AppNetService::class.java)
                                        .getCloseAccount()
                                }
                                // The local logout runs only when the response is non-null and
                                // isSuccessShowError() is true. On any other result the user stays
                                // signed in locally.
                                if (response != null) {
                                    if (response.isSuccessShowError()) {
                                        UserInfoManage.getInstance().logOut()
                                        initData()
                                    }
                                }
                            }
                        }
                    }
                    // The dialog is dismissed at once for every button, while the launched request
                    // keeps running in its coroutine.
                    dialog.dismiss()
                })
                .show(getContext())
        }
    }

    private fun requestLogOut() {
        // The coroutine runs on the main dispatcher, so the toast and the screen change after the
        // request happen on the UI thread.
        launch(Dispatchers.Main) {
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java)
                    .postlogOut()
            }
            if (response != null) {
                // The steps run in order: local state is cleared first, then the toast is shown,
                // then the login screen is started with the argument 1.
                if (response.isSuccessShowAll()) {
                    UserInfoManage.getInstance().logOut()
                    ToastUtils.show("退出登录成功")
                    LogInActivity.startActivity(this@UserSettingActivity, 1)
                }
            }
        }
    }


    override fun request() {
        finishRefresh()
    }

    override fun buildTitleBar(): ITitleBar {
        return DefaultTitleBar(getContext()).apply {
            setFitsSystemWindows(true)
            setTitleText("设置")
        }
    }

    fun initData() {}

    override fun buildContentLayout(): Int = R.layout.activity_user_setting

}
