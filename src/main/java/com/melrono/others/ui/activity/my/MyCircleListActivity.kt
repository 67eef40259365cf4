/*
 * Shows the user's circle list under a "我的圈子" title bar. It does this by placing a CircleFragment,
 * built with the argument "2", into the content container. The fragment is created once and kept
 * in mCircleFragment. request only ends the refresh.
 */
package com.melrono.others.ui.activity.my

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.melrono.others.R
import com.melrono.others.ui.fragment.CircleFragment
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar

class MyCircleListActivity : BaseRefreshActivity() {
    var mCircleFragment: CircleFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
        showFragment()
    }

    override fun request() {
        finishRefresh()
    }

    override fun buildTitleBar(): ITitleBar {
        return DefaultTitleBar(this).also {
            it.setFitsSystemWindows(true)
            it.setTitleText("我的圈子")
        }
    }

    private fun showFragment() {
        // Creating the fragment only when it is null keeps a single instance for as long as this
        // activity object lives.
        if (mCircleFragment == null) {
            mCircleFragment = CircleFragment.getFragment("2")
        }
        showFragment(R.id.content, mCircleFragment, CircleFragment.TAG)
    }

    override fun buildContentLayout(): Int {
        // Uses the activity_shop_list layout. showFragment needs that layout to hold the view with
        // id content.
        return R.layout.activity_shop_list
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, MyCircleListActivity::class.java))
        }
    }

}
