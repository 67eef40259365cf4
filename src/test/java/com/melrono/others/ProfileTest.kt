/*
 * Covers the profile screens: feedback, settings with logout and account closing, profile editing
 * through picker dialogs, changing the password and the phone, and the self-description counter.
 * Each test logs in through the shared base, opens one screen directly and checks toasts, dialogs
 * and what the test server stored. Stored data is read back through the API or, for feedback, by
 * reflection on the server object. Logout and account closing are verified by putting the old
 * login back locally and checking that the server no longer accepts its token.
 */
package com.melrono.others

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.melrono.others.app.UserInfoManage
import com.melrono.others.ui.activity.my.AboutActivity
import com.melrono.others.ui.activity.my.ChangePassActivity
import com.melrono.others.ui.activity.my.ChangePhoneActivity
import com.melrono.others.ui.activity.my.FeedbackActivity
import com.melrono.others.ui.activity.my.LogInActivity
import com.melrono.others.ui.activity.my.UserInfoActivity
import com.melrono.others.ui.activity.my.UserIntroduceActivity
import com.melrono.others.ui.activity.my.UserSettingActivity
import com.txf.net_retrofitlibrary.JsonPostUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ProfileTest : AppTest() {
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.type(id: Int, s: String) = findViewById<TextView>(id).setText(s)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * Clicks an entry in the picker's list and confirms with the positive button; pickers are
     * framework AlertDialogs while confirm() handles AppCompat ones, so each cast matches its
     * dialog.
     */
    private fun pick(index: Int) {
        val d = dialog() as android.app.AlertDialog
        shadowOf(d).clickOnItem(index)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun confirm(which: Int) {
        (dialog() as androidx.appcompat.app.AlertDialog).getButton(which).performClick()
        idle()
    }


    /**
     * True only when the server still accepts the stored token.
     */
    private fun serverKnowsToken() = api { getUserInfo() }.isSuccess

    /**
     * Reads the server's private feedback list by reflection and keeps only the entries whose uid
     * matches.
     */
    @Suppress("UNCHECKED_CAST")
    private fun feedbackOf(uid: String) = (server.javaClass.getDeclaredField("feedback").apply { isAccessible = true }
        .get(server) as List<JsonObject>).filter { it["uid"].asString == uid }

    @Test
    fun feedbackNeedsTextThenSendsContentAndNumber() {
        val uid = login().uid
        val a = open(FeedbackActivity::class.java) { c -> FeedbackActivity.startActivity(c) }
        // Empty feedback is refused with a toast, and nothing reaches the server.
        a.click(R.id.tv_submit)
        assertEquals("请输入您要咨询或反馈的问题", toast())
        assertTrue(feedbackOf(uid).isEmpty())

        a.type(R.id.et_text, "结算太慢")
        a.type(R.id.tv_phone, "13800001111")
        a.click(R.id.tv_submit)
        waitFor("feedback sent") { a.isFinishing }
        assertEquals("反馈成功", toast())
        // Exactly one entry is stored, with the text and the contact number as separate fields.
        val sent = feedbackOf(uid).single()
        assertEquals("结算太慢", sent["content"].asString)
        assertEquals("13800001111", sent["number"].asString)
    }

    @Test
    fun settingsOpenAboutAndLogOut() {
        val old = login()
        val a = open(UserSettingActivity::class.java) { c -> UserSettingActivity.startActivity(c) }
        // The first button opens About.
        a.click(R.id.ll_button1)
        next(a, AboutActivity::class.java)

        // The third button logs out and then opens the login screen.
        a.click(R.id.ll_button3)
        waitFor("logout") { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals("退出登录成功", toast())
        assertEquals(0, UserInfoManage.getInstance().checkLoginState())
        next(a, LogInActivity::class.java)
        // Restoring the old login locally shows that the server revoked its token.
        UserInfoManage.getInstance().saveLogin(old)
        assertFalse(serverKnowsToken())
    }

    @Test
    fun closingTheAccountNeedsTheConfirmButton() {
        val old = login()
        val a = open(UserSettingActivity::class.java) { c -> UserSettingActivity.startActivity(c) }
        // The negative button closes the dialog and leaves the account and its token intact.
        a.click(R.id.ll_button2)
        confirm(DialogInterface.BUTTON_NEGATIVE)
        assertNull(dialog())
        assertTrue(serverKnowsToken())

        a.click(R.id.ll_button2)
        confirm(DialogInterface.BUTTON_POSITIVE)
        waitFor("account closed") { UserInfoManage.getInstance().checkLoginState() == 0 }
        UserInfoManage.getInstance().saveLogin(old)
        assertFalse(serverKnowsToken())
    }

    @Test
    fun profileEditPicksSendsAndReloads() {
        val phone = newPhone()
        login(phone, "老王")
        val a = open(UserInfoActivity::class.java) { c -> UserInfoActivity.startActivity(c) }
        waitFor("profile loaded") { a.text(R.id.et_name) == "老王" }
        // The phone is shown in tv_date on this screen.
        assertEquals(phone, a.text(R.id.tv_date))

        // Picker indices are zero-based and the stored codes are index + 1: picks 2, 3 and 4 store
        // age 3, edu 4 and job 5.
        a.click(R.id.tv_age); pick(2)
        a.click(R.id.et_edu); pick(3)
        a.click(R.id.et_job); pick(4)
        assertEquals(listOf("25-29岁", "本科及以上", "公司职业编"), listOf(a.text(R.id.tv_age), a.text(R.id.et_edu), a.text(R.id.et_job)))
        // Surrounding spaces are trimmed before sending, so the name reloads as the bare text.
        a.type(R.id.et_name, "  小王  ")
        a.click(R.id.tv_next)
        waitFor("reloaded") { a.text(R.id.et_name) == "小王" }
        val info = api { getUserInfo() }.data!!
        assertEquals(listOf("小王", "3", "4", "5"), listOf(info.real_name, info.age, info.edu, info.job))
        assertEquals("公司职业编", a.text(R.id.et_job))
    }

    @Test
    fun unknownCodesShowFallbackLabelsAndAreSentBackUnchanged() {
        login()
        // An empty age, edu 9 and job 0 match no picker entry; the screen shows fallback labels,
        // and saving sends the codes back unchanged.
        api { postUpdateInfo(JsonPostUtil.getNormalBody(mapOf("age" to "", "edu" to "9", "job" to "0"))) }
        val a = open(UserInfoActivity::class.java) { c -> UserInfoActivity.startActivity(c) }
        waitFor("profile loaded") { a.text(R.id.et_name).isNotEmpty() }
        assertEquals(listOf("50岁以上", "大专", "职场"), listOf(a.text(R.id.tv_age), a.text(R.id.et_edu), a.text(R.id.et_job)))

        a.click(R.id.tv_next)
        waitFor("saved") { toast() == "保存成功" }
        val info = api { getUserInfo() }.data!!
        assertEquals(listOf("", "9", "0"), listOf(info.age, info.edu, info.job))
    }

    @Test
    fun changePasswordChecksFieldsThenChangesItWithTheSmsCode() {
        val phone = newPhone()
        login(phone)
        val a = open(ChangePassActivity::class.java) { c -> ChangePassActivity.startActivity(c) }
        waitFor("phone shown") { a.text(R.id.tv_phone).isNotEmpty() }
        // The phone is masked: the first 3 digits, four stars, then the last 4.
        assertEquals(phone.take(3) + "****" + phone.takeLast(4), a.text(R.id.tv_phone))

        // A whitespace-only code counts as empty; the checks run in order (code, new password,
        // repeat, match), each with its own toast.
        a.type(R.id.et_code, "  ")
        a.click(R.id.tv_submit)
        assertEquals("请输入验证码", toast())
        a.type(R.id.et_code, "123456")
        a.click(R.id.tv_submit)
        assertEquals("请输入新密码", toast())
        a.type(R.id.et_pass1, "secret1")
        a.click(R.id.tv_submit)
        assertEquals("请再次输入新密码", toast())
        a.type(R.id.et_pass2, "secret2")
        a.click(R.id.tv_submit)
        assertEquals("两次密码输入不一致 请重新输入", toast())

        a.findViewById<TextView>(R.id.tv_login_getCode).performClick()
        assertEquals("60s", a.text(R.id.tv_login_getCode))
        waitFor("code sent") { toast() == "验证码已发送" }
        a.type(R.id.et_code, server.lastCode(phone))
        // The repeated password is trimmed before the match check, so " secret1 " matches secret1.
        a.type(R.id.et_pass2, " secret1 ")
        a.click(R.id.tv_submit)
        waitFor("password changed") { a.isFinishing }
        assertEquals("密码已修改", toast())
        val login = api { postdoLogin(JsonPostUtil.getNormalBody(mapOf("phone" to phone, "password" to "secret1"))) }
        assertTrue(login.msg, login.isSuccess)
    }

    @Test
    fun changePasswordCodeWithoutTheUserInfoAsksForThePhone() {
        // A token the server does not know makes the user info load fail, so the screen has no
        // phone; the code button then shows a toast instead of starting its countdown.
        UserInfoManage.getInstance().saveLogin(login().copy(token = "unknown"))
        val a = open(ChangePassActivity::class.java) { c -> ChangePassActivity.startActivity(c) }
        waitFor("user info refused") { toast() == "请先登录" }
        a.click(R.id.tv_login_getCode)
        assertEquals("注册手机号为空，请联系客服", toast())
        assertEquals("获取验证码", a.text(R.id.tv_login_getCode))
    }

    @Test
    fun changePhoneCodeButtonCountsDownSixtySeconds() {
        login()
        val a = open(ChangePhoneActivity::class.java) { c -> ChangePhoneActivity.startActivity(c) }
        val button = a.findViewById<TextView>(R.id.tv_login_getCode)
        // The button counts down for 60 s, then restores its label and clickability.
        button.performClick()
        assertEquals("60s", button.text.toString())
        assertFalse(button.isClickable)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("获取验证码", button.text.toString())
        assertTrue(button.isClickable)
    }

    @Test
    fun selfDescriptionCountsCharacters() {
        login()
        val a = open(UserIntroduceActivity::class.java) { c -> UserIntroduceActivity.startActivity(c) }
        // The counter shows the length over the 140 limit: 7 characters give 7/140, and an empty
        // box gives 0/140.
        a.type(R.id.et_text, "会做饭，能熬夜")
        assertEquals("7/140", a.text(R.id.tv_count))
        a.type(R.id.et_text, "")
        assertEquals("0/140", a.text(R.id.tv_count))
    }
}
