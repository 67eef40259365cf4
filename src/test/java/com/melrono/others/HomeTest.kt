/*
 * Drives the home, profile and info screens under Robolectric. Each test logs in through the
 * shared base, opens a screen, clicks views and advances the main looper clock. It then checks
 * fragments, toasts, dialogs, started activities and what the test server stored. The helpers at
 * the top wrap view lookup, click-then-idle, fragment lookup by tag and direct server API calls,
 * so each test reads as a sequence of user actions. Clock advances through later() are what make
 * delayed windows, countdowns and the back-press timeout fire, so every timing assertion rests on
 * the total milliseconds idled before it.
 */
package com.melrono.others

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.melrono.others.bean.JobDetailBean
import com.melrono.others.ui.activity.ContentDetailsActivity
import com.melrono.others.ui.activity.HomeDialogActivity
import com.melrono.others.ui.activity.MainActivity
import com.melrono.others.ui.activity.TextActivity
import com.melrono.others.ui.activity.home.GetTaskSuccessActivity
import com.melrono.others.ui.activity.home.GuaranteeActivity
import com.melrono.others.ui.activity.my.AboutActivity
import com.melrono.others.ui.activity.my.FeedbackActivity
import com.melrono.others.ui.activity.my.UserInfoActivity
import com.melrono.others.ui.activity.my.UserSettingActivity
import com.melrono.others.ui.fragment.HomeFragment
import com.melrono.others.ui.fragment.MyFragment
import com.melrono.others.ui.view.SignInWindow
import com.txf.net_retrofitlibrary.JsonPostUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

class HomeTest : AppTest() {
    private fun main() = open(MainActivity::class.java) { MainActivity.startActivity(it) }
    /**
     * Idles the main looper after the click so that fragment transactions, toasts and dialogs
     * posted by the click exist before the next assertion; the value returned is performClick's
     * result.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The cast fails for an activity that is not an AppCompatActivity; the result is null when no
     * fragment carries that tag.
     */
    private fun Activity.frag(tag: String) = (this as AppCompatActivity).supportFragmentManager.findFragmentByTag(tag)
    /**
     * Searches the fragment's child manager, which is where the home fragment adds its windows;
     * null means the window is not shown yet or was already removed.
     */
    private fun Fragment.child(tag: String) = childFragmentManager.findFragmentByTag(tag) as DialogFragment?
    private fun later(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
    /**
     * Updates the profile on the server directly, bypassing the UI, so the next screen load sees
     * the new fields; each pair becomes one body field.
     */
    private fun updateInfo(vararg kv: Pair<String, String>) = api { postUpdateInfo(JsonPostUtil.getNormalBody(mapOf(*kv))) }
    /**
     * Reads the point balance from the server; the !! fails the test when the response has no
     * data.
     */
    private fun points() = api { getUserInfo() }.data!!.sound_num
    /**
     * Returns the shown dialog after asserting that it carries the under-age message, so a caller
     * can both check the refusal and press its button.
     */
    private fun refusal() = (dialog() as AlertDialog).also {
        assertEquals("未满20岁不能报名！", it.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
    /**
     * Class name of the next activity started from the given one, or null if none was started;
     * nextStartedActivity consumes that entry, so each call sees only starts made after the
     * previous call.
     */
    private fun started(from: Activity) = shadowOf(from).nextStartedActivity?.component?.className

    /** Main screen with the home tab's advertisement loaded (its delayed window not yet due). */
    private fun homeWithAd(): Pair<MainActivity, HomeFragment> {
        val main = main()
        val home = main.frag(HomeFragment.TAG) as HomeFragment
        // The ad counts as loaded once the video start view has a click listener, so the test
        // waits on that rather than on a fixed delay.
        waitFor("ad") { home.requireView().findViewById<View>(R.id.ivMyVideoStart).hasOnClickListeners() }
        return main to home
    }

    @Test
    fun tabsSwitchAndASecondBackWithinTwoSecondsExits() {
        login()
        val main = main()
        assertTrue(main.frag(HomeFragment.TAG)!!.isVisible)
        assertNull(main.frag(MyFragment.TAG))
        // The profile fragment is created only on the first switch (it was null above), and
        // switching hides the other tab rather than removing it, which the isHidden check relies
        // on.
        main.click(R.id.tab2Button)
        assertTrue(main.frag(MyFragment.TAG)!!.isVisible)
        assertTrue(main.frag(HomeFragment.TAG)!!.isHidden)
        main.click(R.id.tab1Button)
        assertTrue(main.frag(HomeFragment.TAG)!!.isVisible)

        later(2100) // MainActivity reads the test clock (robolectric.properties), which starts near 0
        // The first press only shows a toast and records its time.
        main.onBackPressed()
        assertEquals("再按一次退出哦", toast())
        assertFalse(main.isFinishing)
        // 2100 ms later is past the two-second window, so this press counts as a new first press:
        // it shows a second toast and does not finish.
        later(2100)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertEquals(2, ShadowToast.shownToastCount())
        // 1500 ms after the previous press is inside the two-second window, so this press finishes
        // the activity.
        later(1500)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun underTwentyIsRefusedOnHomeAndInTheAdWindow() {
        login()
        // Age code 1 is stored before the home screen loads, so the home fragment reads isAdult as
        // 1 and both apply paths show the refusal.
        updateInfo("age" to "1")
        val (main, home) = homeWithAd()
        assertEquals(1, home.isAdult)
        main.click(R.id.tv_add_money)
        // The positive button only dismisses the refusal and applies nothing, as the null dialog
        // check confirms.
        refusal().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNull(dialog())
        // The ad window appears 1000 ms after the ad loads (the next test pins this), so its
        // enroll button can be pressed here.
        later(1000)
        home.child("AlertInWindow")!!.requireView().findViewById<View>(R.id.tv_enroll).performClick()
        idle()
        refusal()
        // Neither the home path nor the window path starts an activity or creates an order on the
        // server.
        assertNull(started(main))
        assertTrue(api { getOrderList(mapOf("type" to "0")) }.data!!.isEmpty())
    }

    @Test
    fun adWindowAppearsAfterItsDelayAndApplyingOpensSuccess() {
        login()
        val (main, home) = homeWithAd()
        // Absent at 900 ms and showing 100 ms later, which pins the window's delay to exactly 1000
        // ms after the ad loads.
        later(900)
        assertNull(home.child("AlertInWindow"))
        later(100)
        assertTrue(home.child("AlertInWindow")!!.dialog!!.isShowing)
        main.click(R.id.tv_add_money)
        // Applying goes through the server, so the success page is waited for instead of being
        // expected right after the click.
        waitFor("apply") { shadowOf(main).peekNextStartedActivity() != null }
        val success = next(main, GetTaskSuccessActivity::class.java)
        assertEquals("复制微信号：sample_wechat01", success.text(R.id.tv_getTask_fzwx))
        // The server now holds exactly one type 0 order, for job 101.
        assertEquals(listOf("101"), api { getOrderList(mapOf("type" to "0")) }.data!!.map { it!!.job_id })
    }

    @Test
    fun signingUpInTheAdWindowClosesItBeforeItsCountdownEnds() {
        login()
        val (main, home) = homeWithAd()
        later(1000)
        val window = home.child("AlertInWindow")!!
        window.requireView().findViewById<View>(R.id.tv_enroll).performClick()
        waitFor("apply") { shadowOf(main).peekNextStartedActivity() != null }
        next(main, GetTaskSuccessActivity::class.java)
        // Enrolling removes the window at once, before its countdown runs out.
        assertFalse(window.isAdded)
        // Idles 3000 ms so any countdown the window scheduled runs after the window was removed;
        // the test fails if that throws.
        later(3000)
    }

    @Test
    fun homeArticleRowsOpenTheirAssetPages() {
        login()
        val main = main()
        // Row index i opens asset page content(i+1).html, so the second row loads content2.html.
        listOf(R.id.ll_content1, R.id.ll_content2, R.id.ll_content3, R.id.ll_content4).forEachIndexed { i, id ->
            main.click(id)
            val page = next(main, TextActivity::class.java)
            assertEquals("file:///android_asset/content${i + 1}.html", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
            assertTrue(screen(page).contains("文章详情"))
        }
    }

    @Test
    fun homeDialogShowsTheTypeOneAdAndClosingEndsTheHost() {
        login()
        val host = open(HomeDialogActivity::class.java) { HomeDialogActivity.startActivity(it as Activity) }
        // Advances the clock 100 ms per check so the dialog's delayed show can come due while
        // waiting.
        waitFor("ad dialog") { later(100); host.frag("DialogInWindow") != null }
        val window = host.frag("DialogInWindow") as DialogFragment
        assertTrue(window.dialog!!.isShowing)
        assertEquals("展会礼仪引导", window.requireView().findViewById<TextView>(R.id.tv_job_name).text.toString())
        // Closing the window also finishes the host activity.
        window.requireView().findViewById<View>(R.id.tv_close).performClick()
        idle()
        assertTrue(host.isFinishing)
    }

    @Test
    fun profileTabShowsTheServerUserAndOpensItsEntries() {
        val phone = newPhone()
        login(phone, "王小明")
        val main = main()
        main.click(R.id.tab2Button)
        // The name comes from the server, so the test waits for it before reading the phone.
        waitFor("profile") { main.text(R.id.tv_name) == "王小明" }
        assertEquals(phone, main.text(R.id.tv_phone))
        // Each entry must start exactly its mapped activity; started() consumes the intent, so
        // each entry is checked on its own.
        mapOf(R.id.ll_feedback to FeedbackActivity::class.java, R.id.tv_sign to UserSettingActivity::class.java,
            R.id.ll_edit to UserInfoActivity::class.java).forEach { (id, cls) ->
            main.click(id)
            assertEquals(cls.name, started(main))
        }
    }

    @Test
    fun successPageHidesWeChatWhenNotShownElseCopiesIt() {
        login()
        val hidden = open(GetTaskSuccessActivity::class.java) {
            // The last constructor argument decides the contact row: 0 hides it, while 1 below
            // shows it with the id after a label.
            GetTaskSuccessActivity.startActivity(it, JobDetailBean("102", "超市理货员", "market_hr02", 0))
        }
        assertFalse(hidden.findViewById<View>(R.id.tv_getTask_fzwx).isShown)
        assertTrue(screen(hidden).contains("已报名成功请保持手机畅通 等待商家与你联系"))

        val shown = open(GetTaskSuccessActivity::class.java) {
            GetTaskSuccessActivity.startActivity(it, JobDetailBean("103", "家教（初中数学）", "tutor_hr03", 1))
        }
        assertEquals("复制微信号：tutor_hr03", shown.text(R.id.tv_getTask_fzwx))
        // Clicking copies only the bare id, without the label, to the clipboard and then confirms
        // with a toast.
        shown.click(R.id.tv_getTask_fzwx)
        val clip = (shown.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("tutor_hr03", clip.getItemAt(0).text.toString())
        assertEquals("复制成功", toast())
    }

    @Test
    fun staticPagesShowTheirText() {
        assertTrue(screen(open(GuaranteeActivity::class.java) { GuaranteeActivity.startActivity(it) })
            .containsAll(listOf("副业学保障", "岗位审核")))
        // Index 1 and index 2 each show one article and not the other.
        for ((index, shown, hidden) in listOf(Triple(1, "如何挑选靠谱的兼职", "兼职中的权益保障"),
                Triple(2, "兼职中的权益保障", "如何挑选靠谱的兼职"))) {
            val texts = screen(open(ContentDetailsActivity::class.java) { ContentDetailsActivity.startActivity(it, index) })
            assertTrue(texts.contains(shown) && !texts.contains(hidden))
        }
        val about = open(AboutActivity::class.java) { AboutActivity.startActivity(it) }
        assertEquals("副业学", about.text(R.id.tv_app_name))
        assertEquals("版本号：V1.0", about.text(R.id.tv_version))
    }

    @Test
    fun textPagesShowTheirTitleAndAddress() {
        // Page codes 1 to 3 each map to a title and a fixed address, and code 1 loads no address;
        // the overload that takes a title and an address loads that address unchanged.
        val pages = listOf(
            Triple({ c: Context -> TextActivity.startActivity(c, 1) }, "企业资质", null),
            Triple({ c: Context -> TextActivity.startActivity(c, 2) }, "用户协议", "http://www.company.example/wap/register/agreement"),
            Triple({ c: Context -> TextActivity.startActivity(c, 3) }, "隐私政策", "http://www.company.example/wap/register/policy"),
            Triple({ c: Context -> TextActivity.startActivity(c, "说明", "http://a.example/x") }, "说明", "http://a.example/x"))
        for ((call, title, url) in pages) {
            val page = open(TextActivity::class.java, call)
            assertTrue(screen(page).contains(title))
            assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
        // When the second argument is markup rather than an address, it is loaded as data instead
        // of as a URL.
        val html = open(TextActivity::class.java) { TextActivity.startActivity(it, "规则", "<p>正文</p>") }
        assertEquals("<p>正文</p>", shadowOf(html.findViewById<WebView>(R.id.webView)).lastLoadData.data)
    }

    @Test
    fun signInGivesPointsOnceADayAndRefreshesTheProfile() {
        login(name = "签到前")
        val main = main()
        main.click(R.id.tab2Button)
        waitFor("profile") { main.text(R.id.tv_name) == "签到前" }
        // The name is changed only on the server, so seeing it on screen later proves the profile
        // was reloaded after signing in.
        updateInfo("real_name" to "签到后")
        val before = points()

        // Shows a fresh window and presses its sign-in button; the caller waits for the resulting
        // toast.
        fun signIn(): SignInWindow = SignInWindow().also {
            it.show(main.supportFragmentManager, "sign")
            idle()
            it.requireView().findViewById<View>(R.id.tv_sign_in).performClick()
        }
        val first = signIn()
        waitFor("sign-in") { toast() == "签到成功，积分+10" }
        assertEquals(before + 10, points())
        waitFor("profile refresh") { main.text(R.id.tv_name) == "签到后" }
        // A successful sign-in removes its window.
        assertFalse(first.isAdded)

        // A second sign-in on the same day is refused, keeps its window open and leaves the
        // balance at +10.
        val second = signIn()
        waitFor("refusal") { toast() == "今天已签到" }
        assertTrue(second.dialog!!.isShowing)
        assertEquals(before + 10, points())
    }
}
