/*
 * Exercises the list screens: search, job lists by type, collections, applications with their
 * contact window, system messages and paging. Jobs are collected or applied for straight through
 * the server API before a screen opens, so each list's content is fixed by the seed data and the
 * server's ordering. checkPaging drives any refresh layout and its RecyclerView through one fixed
 * sequence. It first sees all eight rows as one short page, then shrinks the page size and checks
 * that refresh replaces, load-more appends and a short page stops loading. settle() between steps
 * lets the layout's animations finish so that the next autoRefresh or autoLoadMore is accepted.
 */
package com.melrono.others

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.melrono.others.ui.activity.SystemMsgActivity
import com.melrono.others.ui.activity.home.SearchActivity
import com.melrono.others.ui.activity.home.TaskListActivity
import com.melrono.others.ui.activity.my.MyCollectionListActivity
import com.melrono.others.ui.activity.my.OrderActivity
import com.melrono.others.ui.fragment.OrderListFragment
import com.melrono.others.ui.fragment.OtherTaskFragment
import com.txf.net_retrofitlibrary.JsonPostUtil
import com.txf.ui_mvplibrary.ui.view.RefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ListTest : AppTest() {
    /** The seed's jobs 108 down to 101: the order the server lists a user's collections and applications. */
    private val newestFirst = listOf("奶茶外卖打包员", "短视频剪辑助理", "快递分拣员", "展会礼仪引导",
        "线上问卷录入", "家教（初中数学）", "超市理货员", "奶茶店周末店员")

    /**
     * Reads only rows currently attached to the RecyclerView, and skips rows without a tv_title
     * view, such as the empty placeholder.
     */
    private fun titles(rv: RecyclerView) = (0 until rv.childCount).mapNotNull {
        rv.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.toString()
    }

    /**
     * Any call name other than "apply" collects the job; one request is sent per id, in the order
     * given.
     */
    private fun jobs(call: String, vararg ids: Int) = ids.forEach {
        val body = JsonPostUtil.getNormalBody(mapOf("job_id" to "$it"))
        api { if (call == "apply") postApply(body) else postCollectAdd(body) }
    }


    /** Lets the refresh layout's header/footer animations run to their end. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    /**
     * Tabs are the indicator's direct children, so i clicks the i-th tab; an indicator that is not
     * a ViewGroup fails the cast.
     */
    private fun tab(indicator: View, i: Int) = (indicator as ViewGroup).getChildAt(i).performClick().also { idle() }

    @Test
    fun searchShowsHotTagsResultsAndTheEmptyRow() {
        login()
        val s = open(SearchActivity::class.java) { SearchActivity.startActivity(it) }
        val tags = s.findViewById<RecyclerView>(R.id.tag_recyclerView)!!
        val et = s.findViewById<EditText>(R.id.et1)
        waitFor("hot tags") { texts(tags) == listOf("奶茶", "家教", "剪辑", "理货", "居家", "日结") }

        // Tapping a tag fills the search box with it and searches; the results replace the tag
        // list, which is then hidden.
        tags.getChildAt(0).performClick()
        assertEquals("奶茶", et.text.toString())
        waitFor("tag results") { titles(s.mRecyclerView) == listOf("奶茶店周末店员", "奶茶外卖打包员") }
        assertFalse(tags.isShown)

        et.setText("理货")
        waitFor("typed results") { titles(s.mRecyclerView) == listOf("超市理货员") }
        et.setText("潜水")
        // A query with no matches gives a single placeholder row, not an empty list.
        waitFor("empty row") { texts(s.mRecyclerView) == listOf("搜索结果为空") }

        // On this screen the search button clears the box and brings the tags back.
        s.findViewById<View>(R.id.searchButton).performClick()
        idle()
        assertEquals("", et.text.toString())
        assertTrue(tags.isShown)
    }

    @Test
    fun jobListShowsOnlyThatType() {
        login()
        val list = open(TaskListActivity::class.java) { TaskListActivity.startActivity(it, "3") }
        // Type 3 yields only its two jobs, newest first.
        waitFor("type 3 jobs") { titles(list.mRecyclerView) == listOf("展会礼仪引导", "快递分拣员") }
    }

    @Test
    fun collectionsEmptyPageLeadsToJobsThenRowsShowCollectedJob() {
        login()
        val empty = open(MyCollectionListActivity::class.java) { MyCollectionListActivity.startActivity(it) }
        waitFor("empty page") { texts(empty.mRecyclerView).contains("空空如也～～") }
        // The empty page's button opens the job list with type "2".
        empty.mRecyclerView.findViewById<View>(R.id.tv_button).performClick()
        assertEquals("2", next(empty, TaskListActivity::class.java).intent.getStringExtra("type"))

        jobs("collect", 105)
        val list = open(MyCollectionListActivity::class.java) { MyCollectionListActivity.startActivity(it) }
        // A collected row shows the job title followed by three more labels, in layout order.
        waitFor("collected row") { texts(list.mRecyclerView) == listOf("展会礼仪引导", "200元/其他", "短期", "包餐") }
    }

    @Test
    fun myApplicationsListTheOrderAndContactCopiesTheWx() {
        login()
        jobs("apply", 101)
        val orders = open(OrderActivity::class.java) { OrderActivity.startActivity(it, "0") }
        val indicator = orders.findViewById<View>(R.id.indicator)!!
        assertEquals(listOf("全部", "已报名", "已录取", "已结束"), texts(indicator))
        // ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, so f0 is the
        // first tab; a page exists only after its tab has been shown.
        fun page(i: Int) = orders.supportFragmentManager.findFragmentByTag("f$i") as OrderListFragment
        // The single application appears under both the first and the second tab.
        for (i in 0..1) {
            tab(indicator, i)
            waitFor("tab $i row") { texts(page(i).mRecyclerView).containsAll(listOf("奶茶店周末店员", "待录取")) }
        }

        // The contact button opens a window in the page's child manager, which loads the merchant
        // id from the server before it can be copied.
        page(1).mRecyclerView.findViewById<View>(R.id.tv_button1).performClick()
        idle()
        val window = page(1).childFragmentManager.findFragmentByTag("ContactMerchantWindow") as DialogFragment
        val wx = window.requireView().findViewById<TextView>(R.id.tv_wx)
        waitFor("merchant wx") { wx.text.toString() == "微信:tea_shop_hr01" }
        window.requireView().findViewById<View>(R.id.tv_fz).performClick()
        idle()
        val clip = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("tea_shop_hr01", clip.primaryClip!!.getItemAt(0).text.toString())
        // Copying dismisses the window.
        assertFalse(window.isAdded)
    }

    @Test
    fun systemMessagesShowTabsAndTwoRows() {
        login()
        val msg = open(SystemMsgActivity::class.java) { SystemMsgActivity.startActivity(it) }
        assertEquals(listOf("岗位任务", "其他消息"), texts(msg.findViewById<View>(R.id.indicator)!!))
        // The first tab's rows are read without waiting, so they are present as soon as the
        // activity opens.
        val rows = (msg.supportFragmentManager.findFragmentByTag("f0") as OtherTaskFragment).mRecyclerView
        assertEquals(listOf("播音主持", "播音主持"), titles(rows))
        tab(msg.findViewById(R.id.indicator), 1)
        // Clicking the second tab moves the pager to item 1.
        assertEquals(1, msg.findViewById<ViewPager2>(R.id.viewpager2).currentItem)
    }

    /** From a first load of all 8 (one short page), pages of 3: refresh replaces, load-more appends, a short page ends it. */
    private fun checkPaging(layout: RefreshLayout, rv: RecyclerView, setPageSize: (Int) -> Unit) {
        // With the default page size, all eight jobs arrive as one short page, so after settling
        // load-more is refused.
        waitFor("first page") { titles(rv) == newestFirst }
        settle()
        assertFalse(layout.autoLoadMore())
        // With a page size of 3, refresh gives 3 rows and load-more gives 6, then 8; the last page
        // of 2 is short, so the next load-more is refused.
        setPageSize(3)
        assertTrue(layout.autoRefresh())
        settle()
        waitFor("page 1 replaces") { titles(rv) == newestFirst.take(3) }
        for (n in listOf(6, 8)) {
            settle()
            assertTrue(layout.autoLoadMore())
            settle()
            waitFor("appended to $n") { titles(rv) == newestFirst.take(n) }
        }
        settle()
        assertFalse(layout.autoLoadMore())
    }

    /**
     * The h4000dp screen is tall enough for all eight rows to be laid out as children, which
     * titles() relies on.
     */
    @Test
    @Config(qualifiers = "h4000dp")
    fun listScreenPagesReplaceAppendAndEnd() {
        login()
        jobs("collect", 101, 102, 103, 104, 105, 106, 107, 108)
        val list = open(MyCollectionListActivity::class.java) { MyCollectionListActivity.startActivity(it) }
        // The activity exposes its page size as a property and the fragment through a setter; both
        // feed the same check.
        checkPaging(list.mRefreshLayout, list.mRecyclerView) { list.pageSize = it }
    }

    @Test
    @Config(qualifiers = "h4000dp")
    fun listFragmentPagesReplaceAppendAndEnd() {
        login()
        jobs("apply", 101, 102, 103, 104, 105, 106, 107, 108)
        val orders = open(OrderActivity::class.java) { OrderActivity.startActivity(it, "0") }
        val page = orders.supportFragmentManager.findFragmentByTag("f0") as OrderListFragment
        checkPaging(page.mRefreshLayout, page.mRecyclerView) { page.setPageSize(it) }
    }
}
