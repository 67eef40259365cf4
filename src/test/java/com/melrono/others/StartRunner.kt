/*
 * Taps 同意 in the first screen's dialog, then opens whichever activity that tap started, using the
 * same intent. The dialog and texts of each screen are printed along the way.
 */
package com.melrono.others

import android.app.Activity
import android.content.Intent
import com.melrono.others.ui.activity.LauncherActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The start (README): Robolectric as the host launches LauncherActivity as Android does and prints each screen. */
class StartRunner : AppTest() {
    private fun show(activity: Activity) {
        println("== screen: ${activity.javaClass.simpleName}")
        dialog()?.let { println("   dialog: ${texts(it.window!!.decorView)}") }
        println("   texts: ${screen(activity)}")
    }

    @Test
    fun start() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, launch).setup().get()
        idle()
        show(launcher)
        println("-- the user taps 同意")
        dialog()!!.findViewById<android.view.View>(R.id.tv_agree).performClick()
        idle()
        val intent = shadowOf(launcher).nextStartedActivity
        // Class.forName with asSubclass turns the started component into an Activity class and
        // throws if it is not one. The !! fails if the tap started nothing or the intent names no
        // component.
        show(start(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent))
    }
}
