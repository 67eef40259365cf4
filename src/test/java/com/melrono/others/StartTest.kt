/*
 * Tests the privacy agreement on first launch. Declining finishes LauncherActivity without saving
 * KEY_AGREEMENT or starting a screen, while agreeing saves it and opens LogInActivity. After a
 * login, a new launch must show no agreement dialog and must open MainActivity.
 */
package com.melrono.others

import android.content.Intent
import com.melrono.others.app.UserInfoManage
import com.melrono.others.ui.activity.LauncherActivity
import com.melrono.others.ui.activity.MainActivity
import com.melrono.others.ui.activity.my.LogInActivity
import com.txf.other_toolslibrary.tools.PreferenceTools
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

class StartTest : AppTest() {
    /**
     * setup() runs the activity through create, start and resume before idle() is called.
     */
    private fun launch() = Robolectric.buildActivity(LauncherActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get().also { idle() }

    @Test
    fun firstLaunchDeclinedClosesWithoutStoringTheAgreement() {
        val launcher = launch()
        assertTrue(dialog()!!.window!!.decorView.let(::texts).contains("不同意"))
        dialog()!!.findViewById<android.view.View>(R.id.tv_disagree).performClick()
        idle()
        assertTrue(launcher.isFinishing)
        assertFalse(PreferenceTools.getInstance().readPreferences("KEY_AGREEMENT", false))
        assertNull(shadowOf(launcher).nextStartedActivity)
    }

    @Test
    fun acceptingOpensLoginThenLaterLaunchesSkipTheWindow() {
        val launcher = launch()
        dialog()!!.findViewById<android.view.View>(R.id.tv_agree).performClick()
        idle()
        assertTrue(PreferenceTools.getInstance().readPreferences("KEY_AGREEMENT", false))
        next(launcher, LogInActivity::class.java)

        login()
        val again = launch()
        // Only a dialog owned by the new launcher counts, so one left over from the first launch
        // cannot fail the check.
        assertNull(dialog()?.takeIf { it.ownerActivity == again })
        // Moves the main looper clock on by one second, so work the launcher posted with a delay
        // up to that runs before the checks.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertTrue(UserInfoManage.getInstance().checkLoginState() == 1)
        next(again, MainActivity::class.java)
    }
}
