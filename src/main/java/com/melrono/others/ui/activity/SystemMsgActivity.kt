/*
 * Shows a system-notice screen with two tabs, each backed by its own OtherTaskFragment page.
 * onCreate makes the status bar transparent with dark content and turns off pull-to-refresh.
 * request() then builds the pager, links the tabs and closes the refresh state. The title list and
 * the fragment list are filled in the same order, so tab i labels page i.
 */
package com.melrono.others.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.melrono.others.R
import com.melrono.others.ui.fragment.OtherTaskFragment
import com.melrono.others.utils.TabUtils
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar

import kotlinx.android.synthetic.main.activity_system_msg.*

class SystemMsgActivity : BaseRefreshActivity() {

    companion object {
        /**
         * Adds no extras, because the screen's content is fixed.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, SystemMsgActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
        // Pull-to-refresh is turned off, so the refresh layout only wraps the content and never
        // starts a refresh itself.
        mRefreshLayout.setEnableRefresh(false)
    }

    override fun buildContentLayout(): Int {
        return -1
    }

    override fun buildTitleBar(): ITitleBar {
        return DefaultTitleBar(this).also {
            it.setFitsSystemWindows(true)
            it.setTitleText("系统通知")
        }
    }

    override fun buildContentLayout2(): Int {
        return R.layout.activity_system_msg
    }

    override fun request() {
        // Two separate fragment instances are created with no arguments, so both pages start in
        // the same state.
        val mFragments: MutableList<Fragment> = java.util.ArrayList()
        mFragments.add(OtherTaskFragment())
        mFragments.add(OtherTaskFragment())
        val titleList: MutableList<String> = java.util.ArrayList()
        titleList.add("岗位任务")
        titleList.add("其他消息")
        // createFragment returns the stored instance for each position instead of making a new
        // one.
        viewpager2.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return mFragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return mFragments.get(position)
            }
        }
        // The pager, the title list and the colours and size arguments are passed together so the
        // indicator shows one tab per page, in list order.
        TabUtils.setupTabs(
            context,
            indicator,
            titleList,
            viewpager2,
            Color.BLACK,
            Color.BLACK,
            14,
            true
        )
        viewpager2.setOffscreenPageLimit(mFragments.size) //同样，这样设置打开fragment是,fg还在，否则刷新
        viewpager2.setCurrentItem(0, false)
        // Ends the refresh state once the pager is set up, because no network load happens here.
        finishRefresh()
    }

}
