/*
 * Shows the user's sign-ups as four tabs (all, signed up, admitted, ended), each an
 * OrderListFragment built from its tab id. request builds the whole screen: one fragment per
 * TabTypeBean, a ViewPager2 adapter over them and the indicator wired through TabUtils. It then
 * jumps to the tab whose id matches the id extra given to startActivity.
 */
package com.melrono.others.ui.activity.my

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.melrono.others.R
import com.melrono.others.ui.fragment.OrderListFragment
import com.melrono.others.utils.TabUtils
import com.txf.other_toolslibrary.utils.AppUtils
import com.txf.ui_mvplibrary.interfaces.ITitleBar
import com.txf.ui_mvplibrary.ui.activity.BaseRefreshActivity
import com.txf.ui_mvplibrary.ui.view.deft.DefaultTitleBar

/*
* 报名列表
* */
class OrderActivity : BaseRefreshActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setStatusBarTransparent(this, Color.TRANSPARENT)
        AppUtils.setStatusContentColorBar(this, true)
        // The refresh gesture is off, and request ends with finishRefresh after setting up the
        // pages.
        mRefreshLayout.setEnableRefresh(false)
    }

    override fun buildTitleBar(): ITitleBar? {
        val titleBar = DefaultTitleBar(this)
        titleBar.fitsSystemWindows = true
        titleBar.setTitleText("我的报名")
        return titleBar
    }

    override fun request() {
        // A null id, or one matching no tab, leaves index at 0 (全部); for example, "2" selects
        // index 2 (已录取).
        val id = intent.getStringExtra("id")
        val list = ArrayList<TabTypeBean>()
        list.add(TabTypeBean("0", "全部"))
        list.add(TabTypeBean("1", "已报名"))
        list.add(TabTypeBean("2", "已录取"))
        list.add(TabTypeBean("3", "已结束"))
        var index = 0
        //tabLayout
        val titleList: MutableList<String> = ArrayList()
        //内容
        val mFragments = ArrayList<Fragment>()
        for (i in list.indices) {
            val bean = list[i]
            if (bean.id == id) {
                index = i
            }
            titleList.add(bean.content)
            val fragment = OrderListFragment.getFragment(bean.id)
            mFragments.add(fragment)
        }
        // Whatever content layout is used must contain R.id.viewpager2 and R.id.indicator, which
        // are looked up here.
        val viewPager = findViewById<ViewPager2>(R.id.viewpager2)
        // The adapter returns the fragments built above instead of creating them per position.
        viewPager.adapter = object : FragmentStateAdapter(this){
            override fun getItemCount(): Int {
                return mFragments.size
            }
            override fun createFragment(position: Int): Fragment {
                return mFragments[position]
            }
        }
        TabUtils.setupTabs(
            context,
            findViewById(R.id.indicator),
            titleList,
            viewPager,
            Color.BLACK,
            Color.BLACK,
            14,
            true
        )
        // A limit equal to the page count (4) keeps every tab's fragment alive alongside the
        // current one.
        viewPager.offscreenPageLimit = mFragments.size
        // false switches to the chosen tab without a scroll animation.
        viewPager.setCurrentItem(index,false)
        finishRefresh()
    }

    override fun buildContentLayout(): Int {
        return -1
    }

    override fun buildContentLayout2(): Int {
        return R.layout.activity_system_msg
    }
    companion object {
        fun startActivity(context: Context,id:String) {
            val intent = Intent(context, OrderActivity::class.java)
            intent.putExtra("id",id)
            context.startActivity(intent)
        }
    }
}
