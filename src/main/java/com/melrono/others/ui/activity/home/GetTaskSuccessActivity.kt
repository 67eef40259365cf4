/*
 * Shows the confirmation screen after a task sign-up, built from the JobDetailBean passed in the
 * Intent. The static startActivity puts the bean into the Intent, and onCreate reads it back
 * before anything else. onCreate then logs an analytics event, posts a user-info refresh on
 * EventBus, and sets up the status bar. It then fills in the contact text, showing a
 * copy-WeChat-ID button only when the bean allows it. The click listener and the onDestroy cleanup
 * read the same mJobDetailBean and mAnimator fields.
 */
package com.melrono.others.ui.activity.home

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import com.melrono.others.R
import com.melrono.others.app.UserInfoManage
import com.melrono.others.app.gone
import com.melrono.others.app.visible
import com.melrono.others.bean.JobDetailBean
import com.melrono.others.ui.fragment.TaskAdapter
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.bean.BaseEventBusBean
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus

class GetTaskSuccessActivity:BaseRefreshActivity() {
    companion object {
        fun startActivity(context: Context, bean: JobDetailBean) {
            context.startActivity(Intent(context, GetTaskSuccessActivity::class.java).apply {
                // The key "bean" must match the one read in onCreate, and the bean must be
                // Serializable because it is read back with getSerializableExtra.
                putExtra("bean", bean)
            })
        }
    }

    lateinit var mJobDetailBean: JobDetailBean
    lateinit var mTaskAdapter: TaskAdapter

    override fun buildContentLayout() = R.layout.activity_gettask_success

    override fun request() {
    }

    override fun buildTitleBar(): ITitleBar {
        var mTitleBar = DefaultTitleBar(this)
        mTitleBar.isFitsSystemWindows = true
        mTitleBar.setTitleText("报名成功")
        return mTitleBar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The bean is read before super.onCreate, so it is already set when any base-class setup
        // runs. If the extra is missing or of another type, this non-null cast throws and the
        // screen never opens.
        mJobDetailBean = intent.getSerializableExtra("bean") as JobDetailBean
        super.onCreate(savedInstanceState)
        val map: MutableMap<String, String> = HashMap()
        map += Pair("userid", UserInfoManage.getInstance().userInfo.loginBean.uid)
        map += Pair("orderid", System.currentTimeMillis().toString())
        map += Pair("item", "测试物品")
        map += Pair("amount", "100")
        MobclickAgent.onEvent(getContext(), "__finish_payment", map)
        // Subscribers to this event can reload the user info, which may have changed with the
        // sign-up.
        EventBus.getDefault().post(BaseEventBusBean.refreshUserInfoEventBusBean())
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
        initListener()
        // A value of 0 hides the copy button and shows a plain wait message. Any other value shows
        // the button, labelled with mJobDetailBean.wx.
        if (mJobDetailBean.is_show_wx() == 0) {
            findViewById<TextView>(R.id.tv_getTask_fzwx).gone()
            findViewById<TextView>(R.id.tv_info).setText("已报名成功请保持手机畅通 等待商家与你联系")
        } else {
            findViewById<TextView>(R.id.tv_getTask_fzwx).visible()
            findViewById<TextView>(R.id.tv_info).setText("添加时请备注“副业学+姓名”")
            findViewById<TextView>(R.id.tv_getTask_fzwx).text = "复制微信号：${mJobDetailBean.wx}"
        }
    }

    var mAnimator: ObjectAnimator? = null
    private var lastClick = 0L

    private fun initListener() {
        findViewById<TextView>(R.id.tv_getTask_fzwx).setOnClickListener {
            // Copies the same wx value that the button label shows.
            AppUtils.copyText(getContext(), mJobDetailBean.wx)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a running animator is ended and set to null. A stopped one keeps its reference.
        mAnimator?.let {
            if (it.isRunning) {
                mAnimator!!.end()
                mAnimator = null
            }
        }
    }
}
