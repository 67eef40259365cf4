/*
 * The sign-in dialog. Tapping sign-in sends getSign on the main dispatcher, and close dismisses
 * the dialog. A successful sign-in posts SignInBusBean for subscribers and then closes the dialog.
 * A failure leaves it open so the user can tap again.
 */
package com.melrono.others.ui.view

import android.content.Context
import android.view.View
import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.txf.ui_mvplibrary.bean.BaseEventBusBean
import com.txf.ui_mvplibrary.ui.view.window.BaseDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Daily sign-in. The server's message is shown either way; only a success closes the dialog.
 */
class SignInWindow : BaseDialogFragment() {

    override fun onCreateContentLayout(): Int = R.layout.window_sign_in

    override fun onCreate(context: Context) {
        setOnClick(R.id.tv_sign_in, R.id.tv_close)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_sign_in -> requestSign()
            R.id.tv_close -> dismiss()
        }
    }

    private fun requestSign() {
        // Started on the main dispatcher, so the dismiss and the event post below run on the UI
        // thread.
        launch(Dispatchers.Main) {
            val response = handleRequest {
                AppNetManage.getApi(AppNetService::class.java).getSign()
            } ?: return@launch
            // When the call fails, the dialog stays open and no event is posted.
            if (response.isSuccessShowAll()) {
                EventBus.getDefault().post(BaseEventBusBean.SignInBusBean())
                // The event is posted before the dialog is dismissed.
                dismiss()
            }
        }
    }
}
