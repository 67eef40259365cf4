/*
 * Shows a static guarantee page inside the shared refreshable base activity. It uses a dark title
 * bar and a transparent status bar, and loads no data.
 */
package com.melrono.others.ui.activity.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.melrono.others.R
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.txf.ui_mvplibrary.ui.view.deft.DefaultBaiTitleBar

class GuaranteeActivity :BaseRefreshActivity() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, GuaranteeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        // The flag here is false, while the success screen passes true. The bar behind the status
        // bar is the dark 0xFF282765 title bar.
        AppUtils.setStatusContentColorBar(this,false)
    }

    override fun buildContentLayout() = R.layout.activity_guarantee

    override fun request() {
        // Nothing is fetched, so request only calls finishRefresh to close any refresh that
        // started.
        finishRefresh()
    }

    override fun buildTitleBar(): ITitleBar {
        var mTitleBar = DefaultBaiTitleBar(getContext())
        // toInt turns the ARGB long into the signed Int that setBackgroundColor takes, keeping the
        // opaque alpha.
        mTitleBar.setBackgroundColor(0xFF282765.toInt())
        mTitleBar.isFitsSystemWindows = true
        mTitleBar.setTitleText("副业学保障")
        return mTitleBar
    }



}
