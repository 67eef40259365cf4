/*
 * Asks the server for an advertisement alert as soon as the screen opens, and shows it in a
 * DialogInWindow if the response flags it. The request runs in a coroutine on the main dispatcher
 * through handleRequest, which yields null when the call produces no usable result. The response
 * data is kept in mAlertBean and handed to the dialog together with this activity.
 */
package com.melrono.others.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap

import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.bean.AlertBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.melrono.others.ui.view.DialogInWindow
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.ui.activity.BaseActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeDialogActivity: BaseActivity() {
    /**
     * Assigned only when a response arrives, so reading it earlier throws an
     * UninitializedPropertyAccessException.
     */
    lateinit var mAlertBean: AlertBean

    companion object {
        fun startActivity(context: Activity) {
            context.startActivity(Intent(context,HomeDialogActivity::class.java))
            // Passing 0 for both animations opens the screen with no transition.
            context.overridePendingTransition(0,0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this,true)

        launch(Dispatchers.Main) {
            val response = handleRequest(request = {
                val field = ArrayMap<String, Any>()
                field["type"] = 1
                AppNetManage.getApi(AppNetService::class.java).getAdvertisement(field)
            }) ?: return@launch
            mAlertBean = response.getData()!!
            // Only an is_alert value of 1 shows the dialog; any other value leaves the screen
            // without it.
            if (mAlertBean.is_alert() == 1){
                // The child coroutine inherits the main dispatcher, so the dialog is shown on the
                // UI thread after a 100 ms pause.
                launch {
                    delay(100)
                    val dialogInWindow = DialogInWindow()
                    dialogInWindow.setAlertBean(mAlertBean,this@HomeDialogActivity)
                    dialogInWindow.show(supportFragmentManager,"DialogInWindow")
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_home_dialog
    }
}
