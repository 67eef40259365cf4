/*
 * Task details screen on BaseActivity, overriding only the layout id.
 */
package com.melrono.others.ui.activity.home

import com.txf.ui_mvplibrary.ui.activity.BaseActivity

/**
 * 任务详情
 */
class TaskDetailsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return 0
    }
}
