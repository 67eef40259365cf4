package com.melrono.others

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.melrono.others.app.MyApplication
import com.melrono.others.app.UserInfoManage
import com.melrono.others.bean.login.LoginBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.net.AppNetService
import com.txf.net_retrofitlibrary.JsonPostUtil
import com.txf.other_toolslibrary.tools.PreferenceTools
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.api.ApiServer

/** Base of the app's tests: the API stand-in in-process, the main looper driven while calls run. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: ApiServer by lazy {
            ApiServer.start(0).also { System.setProperty("api.base.url", "http://localhost:${it.port()}/") }
        }
        /**
         * Seconds modulo 100000, times 1000, pick a block: at 12345 seconds the seed is the base +
         * 12,345,000, so runs in different seconds start apart, and newPhone hands out consecutive
         * numbers from there.
         */
        private var phone = 13900000000L + (System.currentTimeMillis() / 1000 % 100000) * 1000
    }

    @Before
    fun startServer() {
        server
    }

    fun newPhone() = (++phone).toString()

    /** What LauncherActivity does once the agreement is accepted. */
    fun acceptAgreement() {
        PreferenceTools.getInstance().writePreferences("KEY_AGREEMENT", true)
        MyApplication.initThird()
    }

    /** Signs a new user in through the API, as LoginOtherFragment does, and stores the login. */
    fun login(phone: String = newPhone(), name: String = "测试用户"): LoginBean {
        acceptAgreement()
        // No SMS is sent; the code the server generated is read back with lastCode.
        api { postSmsCode(JsonPostUtil.getNormalBody(mapOf("phone" to phone, "type" to "login"))) }
        val body = mapOf("phone" to phone, "code" to server.lastCode(phone), "real_name" to name)
        // Saving the login makes later api calls carry it; data!! fails the test when the login
        // returns no data.
        return api { postSmsLogin(JsonPostUtil.getNormalBody(body)) }.data!!.also { UserInfoManage.getInstance().saveLogin(it) }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds; network replies arrive on other threads. */
    fun waitFor(what: String, done: () -> Boolean) {
        // 500 rounds with a 10 ms sleep each wait at least five seconds before failing.
        repeat(500) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { idle() }

    /** Runs a screen's own start call from an activity and creates the activity it starts. */
    fun <T : Activity> open(cls: Class<T>, startCall: (Context) -> Unit): T {
        val from = start(AppCompatActivity::class.java)
        startCall(from)
        return next(from, cls)
    }

    /** A fragment that no screen of the app hosts, shown in a plain activity. */
    fun <T : Fragment> host(fragment: T): T {
        val activity = start(AppCompatActivity::class.java)
        // commitNow adds the fragment synchronously, so its view exists when this returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return fragment
    }

    /** A call to the API stand-in, with the stored login. */
    fun <T> api(call: suspend AppNetService.() -> T): T = runBlocking { AppNetManage.getApi(AppNetService::class.java).call() }

    /** The activity [from] started next, created as Android would. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // nextStartedActivity removes the recorded intent, so each start can be taken only once.
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started from $from")
        assertEquals(cls.name, intent.component?.className)
        return start(cls, intent)
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The texts a user sees under [root]. */
    fun texts(root: View): List<String> = when {
        // A hidden view drops its whole subtree; children are read depth-first, so texts come in
        // layout order, and blank ones are skipped.
        !root.isShown -> emptyList()
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    fun screen(activity: Activity) = texts(activity.window.decorView)
}
