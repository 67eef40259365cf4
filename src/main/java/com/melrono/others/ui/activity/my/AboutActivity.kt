/*
 * About screen showing the app label and version name read from the package manager. Nothing is
 * loaded remotely, so request ends the refresh at once.
 */
package com.melrono.others.ui.activity.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.melrono.others.R
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseRefreshActivity() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusContentColorBar(this, true)
        // The label comes from applicationInfo, so it follows the label declared for the app.
        tv_app_name.text = packageManager.getApplicationLabel(applicationInfo)
        // The version name is read from this app's own package info and prefixed with V.
        tv_version.text = "版本号：V${packageManager.getPackageInfo(packageName, 0).versionName}"
    }

    override fun request() {
        finishRefresh()
    }

    override fun buildTitleBar(): ITitleBar {
        return DefaultTitleBar(getContext()).also {
            it.setTitleText("关于我们")
        }
    }

    override fun buildContentLayout(): Int = R.layout.activity_about
}
