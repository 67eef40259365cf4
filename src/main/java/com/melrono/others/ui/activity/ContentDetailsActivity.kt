/*
 * Shows one of two fixed content blocks, chosen by an integer passed in the launching intent,
 * under a default title bar with a transparent status bar. The companion starter writes the
 * "index" extra, and onCreate reads it back to pick the block. Pull-to-refresh does no loading,
 * because request ends the refresh at once.
 */
package com.melrono.others.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.melrono.others.R
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar

class ContentDetailsActivity: BaseRefreshActivity() {
    /**
     * Holds the "index" extra after onCreate; it stays 0 until then.
     */
    var index = 0

    companion object {
        /**
         * The key "index" must match the one read in onCreate, or every launch falls back to the
         * default block.
         */
        fun startActivity(context: Context,index: Int) {
            val intent = Intent(context, ContentDetailsActivity::class.java)
            intent.putExtra("index",index)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
        index = intent.getIntExtra("index",0)
        // Only the value 1 shows llContent1. Any other value shows llContent2, including the
        // default 0 used when the extra is missing.
        if (index == 1){
            findViewById<LinearLayout>(R.id.llContent1).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.llContent2).visibility = View.VISIBLE
        }

        initListener()
        initData()
    }

    private fun initListener() {

    }

    private fun initData() {

    }

    override fun request() {
        // Nothing is fetched, so the refresh indicator is closed as soon as a refresh starts.
        finishRefresh()
    }

    override fun buildContentLayout(): Int{
        return R.layout.activity_centent_details
    }

    override fun buildTitleBar(): ITitleBar? {
        val titleBar = DefaultTitleBar(context)
        // The status bar is made transparent in onCreate, so fitting system windows keeps the
        // title bar clear of it.
        titleBar.setFitsSystemWindows(true)
        titleBar.setTitleText("文章详情")
        return titleBar
    }
}
