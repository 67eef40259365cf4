/*
 * Robolectric tests that fill and submit the app's resume screens against its API server, then
 * read the stored resume or orders back through the API to check what was saved. Each test logs in
 * first. pick drives a picker dialog and reports where it opened, and tap idles after each click.
 * settle waits on both the OkHttp dispatcher behind AppNetManage and the main looper before server
 * state or started screens are checked after a double submit.
 */
package com.melrono.others

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melrono.others.bean.JobDetailBean
import com.melrono.others.net.AppNetManage
import com.melrono.others.ui.activity.MainActivity
import com.melrono.others.ui.activity.home.GetTaskSuccessActivity
import com.melrono.others.ui.activity.home.ResumeInfoActivity
import com.melrono.others.ui.activity.my.SettingResumeInfoActivity
import com.melrono.others.ui.activity.my.SettingResumeInfoOneActivity
import com.melrono.others.ui.activity.my.UserResumeActivity
import com.txf.net_retrofitlibrary.JsonPostUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import okhttp3.OkHttpClient
import java.net.URL

class ResumeTest : AppTest() {

    /** Until the app has no call running and nothing left to run on the main thread (double submits land). */
    @Suppress("UNCHECKED_CAST")
    private fun runningCalls() = (AppNetManage::class.java.getDeclaredField("client\$delegate").apply { isAccessible = true }
        .get(null) as Lazy<OkHttpClient>).value.dispatcher().runningCallsCount()

    /**
     * Both must hold at one check: an idle looper alone would miss a request still out, and zero
     * calls alone would miss work still queued on the main thread.
     */
    private fun settle() = waitFor("calls to end") { runningCalls() == 0 && shadowOf(Looper.getMainLooper()).isIdle }

    private fun Activity.tv(id: Int) = findViewById<TextView>(id)

    private fun tap(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        idle()
    }

    /** Opens the picker by tapping [id] and confirms item [i]; returns the item the picker opened on. */
    private fun pick(a: Activity, id: Int, i: Int): Int {
        tap(a, id)
        val d = dialog() as AlertDialog
        // Read before any item is clicked. OptionsPickerView opens on the builder's
        // setSelectOptions index, or on 0 when that index is out of range, so this is that index.
        val opened = d.listView.checkedItemPosition
        shadowOf(d).clickOnItem(i)
        // Only this button makes OptionsPickerView report getCheckedItemPosition to the screen's
        // listener; clickOnItem alone just moves the check.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return opened
    }

    /**
     * The !! throws when data is null, as ApiServer sends until a resume is first saved and on any
     * failed call.
     */
    private fun resume() = api { postResume() }.data!!

    private fun <T : Activity> loaded(a: T): T = a.also { waitFor("resume") { it.findViewById<View>(R.id.ll_content).isShown } }

    @Test
    fun resumeFilledWithPickersAndAvatarIsSaved() {
        login()
        val a = loaded(open(UserResumeActivity::class.java) { UserResumeActivity.startActivity(it) })
        assertEquals(listOf("", "", "", ""), listOf(R.id.et_name, R.id.tv_sex, R.id.tv_date, R.id.tv_zy).map { a.tv(it).text.toString() })

        tap(a, R.id.img_tx)
        val pickIntent = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pickIntent.action)
        val uri = Uri.parse("content://media/external/images/media/7")
        val bytes = byteArrayOf(-1, -40, -1, 1, 2, 3)
        // The app's read of the picked URI gets these bytes; being one ByteArrayInputStream, it is
        // used up by the first read.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(uri, bytes.inputStream())
        shadowOf(a).receiveResult(pickIntent, Activity.RESULT_OK, Intent().setData(uri))
        assertTrue(a.tv(R.id.tv_tip).isShown)
        waitFor("upload") { !a.tv(R.id.tv_tip).isShown }

        pick(a, R.id.tv_sex, 1)
        pick(a, R.id.tv_date, 7)
        pick(a, R.id.tv_zy, 1)
        // Ages start at 18, so index 7 shows 25; index 1 is 女 for sex and 上班族 for job.
        assertEquals(listOf("女", "25", "上班族"), listOf(R.id.tv_sex, R.id.tv_date, R.id.tv_zy).map { a.tv(it).text.toString() })
        a.findViewById<EditText>(R.id.et_name).setText("李四")
        a.findViewById<EditText>(R.id.et_wx).setText("wx_li")
        tap(a, R.id.tv_next)
        waitFor("save") { toast() == "保存成功" }

        val r = resume()
        // Codes, not labels, are stored: 女 as sex 2, 上班族 as job 2, and the age 25 itself as
        // birthday.
        assertEquals(listOf("李四", "2", "25", "2", "wx_li"), listOf(r.real_name, r.sex, r.birthday, r.job, r.wx))
        // The avatar URL points at ApiServer's /files/ path; equal bytes show the upload passed
        // the image on unchanged.
        assertArrayEquals(bytes, URL(r.avatar).readBytes())
    }

    @Test
    fun savedCodesShowAsTextAndPickersOpenOnThem() {
        login()
        val ids = listOf(R.id.tv_sex, R.id.tv_date, R.id.tv_zy)
        // Each row holds the codes saved through the API, the labels the screen must show, and the
        // index each picker must open on. For example, 30 opens at 12 because ages start at 18.
        for ((codes, shown, at) in listOf(
            Triple(listOf("1", "30", "2"), listOf("男", "30", "上班族"), listOf(0, 12, 1)),
            Triple(listOf("2", "18", "1"), listOf("女", "18", "学生党"), listOf(1, 0, 0)))) {
            val body = mapOf("sex" to codes[0], "birthday" to codes[1], "job" to codes[2])
            api { postSaveResume(JsonPostUtil.getNormalBody(body)) }
            val a = loaded(open(UserResumeActivity::class.java) { UserResumeActivity.startActivity(it) })
            assertEquals(shown, ids.map { a.tv(it).text.toString() })
            assertEquals(at, ids.map { pick(a, it, 0) })
        }
    }

    @Test
    fun quickSetupChecksFieldsSavesOnceAndOpensMain() {
        login()
        val one = open(SettingResumeInfoOneActivity::class.java) { SettingResumeInfoOneActivity.startActivity(it, 1) }
        val list = one.mRecyclerView
        waitFor("categories") { texts(list).contains("剪辑PR") }
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val s = next(one, SettingResumeInfoActivity::class.java)
        waitFor("resume") { s.mResumeBean != null }

        // Each submit reports only the first missing field, checked in the order sex, age, name.
        tap(s, R.id.tv_submit)
        assertEquals("请选择性别", toast())
        tap(s, R.id.tv_userSexNan)
        tap(s, R.id.tv_submit)
        assertEquals("请选择年龄", toast())
        pick(s, R.id.tv_birthday, 4)
        tap(s, R.id.tv_submit)
        assertEquals("请输入真实姓名", toast())
        s.findViewById<EditText>(R.id.et_userName).setText("王五")
        tap(s, R.id.tv_submit)
        tap(s, R.id.tv_submit)
        waitFor("finish") { s.isFinishing }
        assertTrue(one.isFinishing)
        settle()
        val r = resume()
        // Sex 1 is 男, birthday index 4 is age 22, and the category at list position 2 saves
        // job_cate_id 3.
        assertEquals(listOf("1", "22", "王五", "3"), listOf(r.sex, r.birthday, r.real_name, r.job_cate_id))
        assertEquals(MainActivity::class.java.name, shadowOf(s).nextStartedActivity.component?.className)
        // nextStartedActivity removes what it returns, so null here means no second screen was
        // started.
        assertNull(shadowOf(s).nextStartedActivity)
    }

    /** The apply form for job 101, signed in as a new user, once its resume has loaded. */
    private fun applyForm(): ResumeInfoActivity {
        login()
        val a = open(ResumeInfoActivity::class.java) {
            // ApiServer builds each order from its seeded job, so the apply fails with 职位不存在
            // unless seed.json has job_id 101.
            ResumeInfoActivity.startActivity(it, JobDetailBean("101", "奶茶店周末店员", "", 1))
        }
        waitFor("resume") { a.mResumeBean != null }
        return a
    }

    @Test
    fun applyingWithResumeSavesItAndRecordsTheOrder() {
        val a = applyForm()
        tap(a, R.id.tv_userSexNv)
        pick(a, R.id.tv_birthday, 2)
        a.findViewById<EditText>(R.id.et_userName).setText("赵六")
        tap(a, R.id.tv_submit)
        tap(a, R.id.tv_submit)
        waitFor("success screen") { shadowOf(a).peekNextStartedActivity() != null }
        next(a, GetTaskSuccessActivity::class.java)
        val r = resume()
        assertEquals(listOf("2", "20", "赵六"), listOf(r.sex, r.birthday, r.real_name))
        val orders = api { getOrderList(mapOf("type" to "0", "page" to 1, "limit" to 10)) }.data!!
        assertEquals(listOf("101"), orders.map { it!!.job_id })
        settle()
        // ApiServer answers a repeat apply for the same job with this message, so finding it
        // toasted would mean a second apply reached the server.
        assertFalse(ShadowToast.showedToast("您已报名该职位"))
    }

    @Test
    fun applyOpensSuccessEvenWhenTheResumeReloadIsRefused() {
        val a = applyForm()
        a.findViewById<EditText>(R.id.et_userName).setText("钱七")
        a.findViewById<View>(R.id.tv_submit).performClick()
        // One main-thread step at a time, each left to finish its calls, until the apply has
        // reached the server; the login is then dropped before the app handles the reply, so the
        // reload after it is refused.
        val looper = shadowOf(Looper.getMainLooper())
        // The loop also ends if the looper drains before the order exists; the wait for the
        // success screen below then decides the test.
        while (api { getOrderList(mapOf("type" to "0")) }.data!!.isEmpty() && !looper.isIdle) {
            looper.runOneTask()
            while (runningCalls() > 0) Thread.sleep(2)
        }
        // ApiServer drops the token this call carries, so later /api/member/ requests with it fail
        // with 请先登录.
        api { postlogOut() }
        waitFor("success screen") { shadowOf(a).peekNextStartedActivity() != null }
        next(a, GetTaskSuccessActivity::class.java)
    }
}
