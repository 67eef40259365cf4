package com.melrono.others

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.melrono.others.bean.BannerBean
import com.melrono.others.ui.activity.business.BusinessDetailsActivity
import com.melrono.others.ui.activity.find.FindDetailsActivity
import com.melrono.others.ui.activity.home.CompanyInfoActivity
import com.melrono.others.ui.activity.my.ShopListActivity
import com.melrono.others.ui.activity.my.ShopListFragment
import com.melrono.others.ui.fragment.FindFragment
import com.melrono.others.ui.fragment.RankingFragment
import com.tencent.smtt.sdk.WebView
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ContentTest : AppTest() {

    /**
     * Throws when the id is missing or does not belong to a TextView.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun rows(f: Fragment): List<View> {
        val rv = f.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        // Measuring unspecified and laying out 1080 by 20000 pixels attaches every row at once;
        // rows past that height would be missed.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 20000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Throws when no row shows the name.
     */
    private fun row(f: Fragment, name: String) = rows(f).first { name in texts(it) }

    private fun waitRow(f: Fragment, name: String) = waitFor(name) { rows(f).any { name in texts(it) } }

    /**
     * Fails unless a dialog is showing.
     */
    private fun confirm(which: Int) {
        (dialog() as AlertDialog).getButton(which).performClick()
        idle()
    }

    @Test
    fun shopRedeemsOnlyAfterConfirmWithEnoughPoints() {
        login()
        // The sign-in call gives the 10 points that the page then shows.
        api { getSign() }
        val f = open(ShopListActivity::class.java) { ShopListActivity.startActivity(it) }
            .supportFragmentManager.findFragmentByTag(ShopListFragment.TAG)!!
        waitRow(f, "笔记本套装")
        assertEquals("10", f.requireView().text(R.id.tv_price))
        assertTrue("30积分" in texts(row(f, "保温杯")))
        // Strips the suffix from the sold label, so 25人已兑换 gives 25.
        val sold = texts(row(f, "笔记本套装")).first { it.endsWith("人已兑换") }.removeSuffix("人已兑换").toInt()

        row(f, "笔记本套装").performClick()
        idle()
        // Cancelling closes the dialog and leaves the balance at 10.
        confirm(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(dialog() == null)
        assertEquals(10, api { getUserInfo() }.data!!.sound_num)

        // Confirming an item that the balance cannot cover is refused with a toast.
        row(f, "蓝牙耳机").performClick()
        idle()
        confirm(DialogInterface.BUTTON_POSITIVE)
        waitFor("refusal") { toast() == "积分不足" }

        row(f, "笔记本套装").performClick()
        idle()
        // Confirming the notebook set spends all 10 points and adds one to its sold count.
        confirm(DialogInterface.BUTTON_POSITIVE)
        waitFor("reload") { f.requireView().text(R.id.tv_price) == "0" }
        waitFor("count") { "${sold + 1}人已兑换" in texts(row(f, "笔记本套装")) }
        assertEquals(0, api { getUserInfo() }.data!!.sound_num)
    }

    @Test
    fun rankingShowsTopThreeAndRows() {
        // The ranking loads without a login.
        acceptAgreement()
        val f = host(RankingFragment())
        waitRow(f, "周同学")
        val v = f.requireView()
        // The top three sit in dedicated name and count views rather than in the list.
        assertEquals(listOf("张同学", "58", "李同学", "47", "王同学", "39"),
            listOf(R.id.tv_jin_name, R.id.tv_jin_count, R.id.tv_yin_name, R.id.tv_yin_count, R.id.tv_tong_name, R.id.tv_tong_count).map { v.text(it) })
        // List rows show their rank, so the fourth place shows 4, while the first place's row has
        // no 1; there are six rows in all.
        assertTrue(texts(row(f, "赵同学")).containsAll(listOf("4", "赵同学", "自媒体", "3600", "31")))
        assertFalse("1" in texts(row(f, "张同学")))
        assertEquals(6, rows(f).size)
    }

    @Test
    fun articlesOpenTheirDetail() {
        acceptAgreement()
        val f = host(FindFragment())
        waitRow(f, "日结工资如何保障")
        val v = f.requireView()
        // The top article fills the header views; three more sit in the list.
        assertEquals(listOf("兼职防骗指南：这五类招聘要当心", "青禾人力", "2024-03-01"),
            listOf(R.id.tv_find_name, R.id.tv_merchant_name, R.id.tv_merchant_time).map { v.text(it) })
        assertTrue(texts(row(f, "大学生寒假兼职怎么选")).contains("时间、地点和结算方式最重要。"))
        assertEquals(3, rows(f).size)

        // Tapping opens FindDetailsActivity, whose WebView receives the article HTML through
        // loadDataWithBaseURL.
        fun detail(click: View, html: String) {
            click.performClick()
            val d = next(f.requireActivity(), FindDetailsActivity::class.java)
            val web = d.findViewById<WebView>(R.id.WebView)
            waitFor(html) { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains(html) == true }
        }
        detail(v.findViewById<View>(R.id.ll_top)!!, "<p>凡是要求先交钱的兼职都要警惕。</p>")
        detail(row(f, "居家兼职的三个好习惯"), "<p>居家兼职同样需要守时。</p>")
    }

    @Test
    fun demandBidListsTheUserAndIsNotRepeated() {
        // A fresh name proves that the applicant listed later is this user.
        val name = "投标" + newPhone()
        login(name = name)
        // Reopens demand 2 and waits until its title has loaded.
        fun screen() = open(BusinessDetailsActivity::class.java) { BusinessDetailsActivity.startActivity(it, "2") }
            .also { a -> waitFor("detail") { a.window.decorView.text(R.id.tv_title) == "婚礼视频剪辑" } }
        val a = screen()
        val v = a.window.decorView
        assertEquals(listOf("500元", "2人", "不限", "13800000002", "edit_need02", "阿杰", "素材 40 分钟，成片 5 分钟。"),
            listOf(R.id.tv_price, R.id.tv_count, R.id.tv_sex, R.id.tv_phone, R.id.tv_wx, R.id.tv_merchant, R.id.tv_content).map { v.text(it) })
        assertTrue(v.text(R.id.tv_date).startsWith("2024-03-0"))
        assertTrue(v.text(R.id.tv_time).startsWith("2024-03-2"))
        // Before bidding, the user's name is not on the screen.
        assertFalse(name in screen(a))

        v.findViewById<View>(R.id.tv_submit).performClick()
        // A successful bid shows a toast and closes the screen.
        waitFor("bid") { toast() == "招标成功" }
        assertTrue(a.isFinishing)

        val again = screen()
        // A reopened screen lists the user as bidding, and a second bid is refused with the screen
        // left open.
        waitFor("applicant") { screen(again).containsAll(listOf(name, "投标中")) }
        again.findViewById<View>(R.id.tv_submit).performClick()
        waitFor("refusal") { toast() == "您已报名" }
        assertFalse(again.isFinishing)
    }

    @Test
    fun companyInfoShowsFieldsAndBanner() {
        acceptAgreement()
        val a = open(CompanyInfoActivity::class.java) { CompanyInfoActivity.startActivity(it, "2") }
        val v = a.window.decorView
        waitFor("company") { v.text(R.id.tv_companyName) == "蓝鲸商务服务有限公司" }
        assertEquals(listOf("企业认证", "个体工商户", "存续", "2020-09-01", "苏州市吴中区东吴路 8 号", "91320500MA0000002Y", "91320500MA0000002Y", "商务信息咨询、仓储服务"),
            listOf(R.id.tv_companyQyrz, R.id.tv_companyQylx, R.id.tv_companyJyzt, R.id.tv_companyClrq, R.id.tv_companyZcdz,
                R.id.tv_companyTyxydm, R.id.tv_companyZzjgdm, R.id.tv_companyJyfw).map { v.text(it) })
        val banner = a.findViewById<Banner<*, *>>(R.id.banner).adapter
        // realCount counts the banner's data items.
        assertEquals(1, banner.realCount)
        assertEquals("https://img.example.com/m2.png", (banner.getRealData(0) as BannerBean).image)
    }
}
