/*
 * Covers the login form fragment inside LogInActivity: requesting SMS codes, signing in, resetting
 * the password from the forget link, the code button's countdown, and refusals for a wrong code or
 * an unreachable server. Codes are read back from the test server with lastCode, so each test
 * requests a code through the UI and then types what the server issued. The View helpers act on
 * either the form fragment's root or the reset window's root. click() idles after each press so
 * that toasts and fragment changes are visible to the next assertion.
 */
package com.melrono.others

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.melrono.others.app.UserInfoManage
import com.melrono.others.app.handleRequest
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.melrono.others.ui.activity.MainActivity
import com.melrono.others.ui.activity.my.LogInActivity
import com.melrono.others.ui.fragment.LoginOtherFragment
import com.melrono.others.ui.view.ResetPassWindow
import com.txf.net_retrofitlibrary.JsonPostUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.time.Duration

class LoginTest : AppTest() {
    private fun openLogin(): LogInActivity {
        acceptAgreement()
        return open(LogInActivity::class.java) { LogInActivity.startActivity(it, 1) }
    }

    private fun LogInActivity.form() =
        supportFragmentManager.findFragmentByTag(LoginOtherFragment.TAG)!!.requireView()

    private fun View.text(id: Int) = findViewById<TextView>(id)
    private fun View.type(id: Int, s: String) = text(id).setText(s)
    private fun View.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * Remembers the last code issued for the phone so that the wait ends only on a newly sent one
     * together with the sent toast; field lets the reset window use its own phone box.
     */
    private fun View.requestCode(phone: String, field: Int = R.id.et_code_phone) {
        val old = server.lastCode(phone)
        type(field, phone)
        click(R.id.tv_login_getCode)
        waitFor("code sent") { server.lastCode(phone) != old && toast() == "验证码已发送" }
    }

    /**
     * Fills in the code and the name and ticks the agreement before pressing login, so the code
     * alone decides the outcome.
     */
    private fun submit(form: View, code: String) {
        form.type(R.id.et_code_code, code)
        form.type(R.id.et_code_name, "张三")
        form.click(R.id.ll_xieyi)
        form.click(R.id.tv_login)
    }

    @Test
    fun smsLoginStoresTheLoginOpensMainAndPrefillsThePhone() {
        val activity = openLogin()
        val form = activity.form()
        val phone = newPhone()
        // With the phone box empty, the code request is refused with a toast.
        form.click(R.id.tv_login_getCode)
        assertEquals("请输入手机号", toast())
        form.requestCode(phone)
        form.type(R.id.et_code_code, server.lastCode(phone))
        form.type(R.id.et_code_name, "张三")
        // Without the agreement ticked, login is refused and nothing is stored: the state stays 0.
        form.click(R.id.tv_login)
        assertTrue(toast()!!.startsWith("请阅读并同意"))
        assertEquals(0, UserInfoManage.getInstance().checkLoginState())

        form.click(R.id.ll_xieyi)
        form.click(R.id.tv_login)
        // Success finishes the login screen, stores the login (state 1) and saves the typed name
        // on the server.
        waitFor("login") { activity.isFinishing }
        assertEquals(1, UserInfoManage.getInstance().checkLoginState())
        assertEquals("张三", api { getUserInfo() }.data!!.real_name)
        next(activity, MainActivity::class.java)
        // A new login screen prefills the phone from the stored login.
        assertEquals(phone, openLogin().form().text(R.id.et_code_phone).text.toString())
    }

    @Test
    fun resetPasswordFromTheForgetLinkChangesThePasswordOnlyWhenBothMatch() {
        val phone = newPhone()
        login(phone)
        // After logging out, the server account still exists with a known phone, but no login is
        // stored.
        UserInfoManage.getInstance().logOut()
        val activity = openLogin()
        activity.form().click(R.id.tv_forget)
        // The reset window lives in the form fragment's child manager.
        val window = activity.supportFragmentManager.findFragmentByTag(LoginOtherFragment.TAG)!!
            .childFragmentManager.findFragmentByTag("ResetPassWindow") as ResetPassWindow
        val v = window.requireView()
        v.requestCode(phone, R.id.et_rest_pass_phone)
        v.type(R.id.et_rest_pass_code, server.lastCode(phone))
        v.type(R.id.et_rest_pass_pass1, "secret123")
        v.type(R.id.et_rest_pass_pass2, "secret124")
        // Mismatched passwords are refused before any request, and the window stays open.
        v.click(R.id.tv_resetPass_submit)
        assertEquals("两次密码输入不一致 请重新输入", toast())
        assertTrue(window.dialog!!.isShowing)

        v.type(R.id.et_rest_pass_pass2, "secret123")
        v.click(R.id.tv_resetPass_submit)
        // Success dismisses the window.
        waitFor("reset") { window.dialog == null }
        assertEquals("密码已重置", toast())
        // The new password then logs in and returns a non-empty token.
        val body = JsonPostUtil.getNormalBody(mapOf("phone" to phone, "password" to "secret123"))
        assertTrue(api { postdoLogin(body) }.data!!.token.isNotEmpty())
    }

    @Test
    fun getCodeLocksTheButtonCountsDownFromSixtyAndUnlocksWhenTheServerRefuses() {
        val form = openLogin().form()
        val button = form.text(R.id.tv_login_getCode)
        val phone = newPhone()
        form.type(R.id.et_code_phone, phone)
        button.performClick()
        // The button locks and shows 60s on the click itself, before the server answers.
        assertFalse(button.isClickable)
        assertEquals("60s", button.text.toString())
        waitFor("code sent") { toast() == "验证码已发送" }
        // After 1500 ms one tick has passed, so the label reads 59s and the button is still
        // locked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals("59s", button.text.toString())
        assertFalse(button.isClickable)

        // Idling 60 s runs the countdown out, freeing the button for the next request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        form.type(R.id.et_code_phone, "123")
        button.performClick()
        // A malformed number still locks the button first; the server's refusal then unlocks it
        // and restores the label.
        assertFalse(button.isClickable)
        waitFor("refusal") { toast() == "手机号格式错误" }
        assertTrue(button.isClickable)
        assertEquals("获取验证码", button.text.toString())
    }

    @Test
    fun loginIsRefusedOnAWrongCodeAndWhenTheServerIsUnreachable() {
        val activity = openLogin()
        val form = activity.form()
        val phone = newPhone()
        form.requestCode(phone)
        // Adds one to each digit, wrapping 9 to 0, so the result always differs from the real
        // code: 4719 becomes 5820.
        val wrong = server.lastCode(phone)!!.map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        submit(form, wrong)
        waitFor("refusal") { toast() == "验证码错误" }
        assertFalse(activity.isFinishing)

        val base = System.getProperty("api.base.url")
        // Binds a free port and closes it at once, leaving a port with nothing listening on it.
        val closed = ServerSocket(0).use { it.localPort }
        try {
            // Points the app's base URL at that dead port; the finally block restores it so that
            // later tests reach the test server again.
            System.setProperty("api.base.url", "http://localhost:$closed/")
            form.type(R.id.et_code_code, server.lastCode(phone))
            form.click(R.id.tv_login)
            waitFor("network toast") { toast() == "网络异常，请稍后重试" }
            // For this network failure handleRequest yields null instead of throwing.
            assertNull(runBlocking { handleRequest { AppNetManage.getApi(AppNetService::class.java).getUserInfo() } })
        } finally {
            System.setProperty("api.base.url", base)
        }
        assertFalse(activity.isFinishing)
        assertEquals(0, UserInfoManage.getInstance().checkLoginState())
    }
}
