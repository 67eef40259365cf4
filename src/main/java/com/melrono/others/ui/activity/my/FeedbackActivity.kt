/*
 * Lets the user send feedback text. Tapping submit runs requestSubmit, which rejects empty text by
 * showing the input's hint as a toast. Otherwise it fills a map with the text and the shown phone
 * number. Inside a coroutine on the main dispatcher, it posts the map through AppNetService and
 * closes the screen only when the response reports success.
 */
package com.melrono.others.ui.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import com.melrono.others.R
import com.melrono.others.app.handleRequest
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.txf.net_retrofitlibrary.JsonPostUtil
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.other_toolslibrary.utils.ToastUtils
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_feedback.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeedbackActivity : BaseRefreshActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusContentColorBar(this, true)
        initListener()
    }

    private fun initListener() {
        tv_submit.setOnClickListener {
            requestSubmit()
        }
    }

    /**
     * There is nothing to load here, so the refresh is ended right away.
     */
    override fun request() {
        finishRefresh()
    }

    override fun buildTitleBar(): ITitleBar {
        return DefaultTitleBar(getContext()).also {
            it.setTitleText("客服咨询")
        }

    }

    fun requestSubmit() {
        // Only an exactly empty string is rejected; text made only of spaces passes. The field's
        // hint doubles as the error message.
        if (et_text.text.toString().isEmpty()) {
            ToastUtils.show(et_text.hint.toString())
            return
        }
        launch(Dispatchers.Main) {
            // The keys content and number name the two fields the feedback request carries.
            val map = ArrayMap<String, String>()
            map["content"] = et_text.text.toString()
            // The number sent is whatever text tv_phone currently shows.
            map["number"] = tv_phone.text.toString()
            val response = handleRequest {
                val api = AppNetManage.getApi(AppNetService::class.java)
                api.postFeedback(JsonPostUtil.getNormalBody(map))
            }
            // Comparing with true makes a null response count as failure. On failure, the screen
            // stays open with the text kept.
            if (response?.isSuccessShowAll() == true) {
                ToastUtils.show("反馈成功")
                finish()
            }
        }


    }

    override fun buildContentLayout(): Int {
        return R.layout.activity_feedback
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }
    }
}
