/*
 * Finishes a successful login: the login is stored, an event is posted, and the main screen
 * replaces the calling one.
 */
package com.melrono.others.ui.fragment

import android.app.Activity
import androidx.fragment.app.Fragment
import com.melrono.others.app.UserInfoManage
import com.melrono.others.bean.login.LoginBean
import com.melrono.others.ui.activity.MainActivity
import com.txf.ui_mvplibrary.bean.BaseEventBusBean
import org.greenrobot.eventbus.EventBus

class LoginOneCickFragment : Fragment() {
    companion object {
        /**
         * Stores the login, tells the open screens and replaces the login screen with the main
         * screen. form is the login screen's entry path; every path ends on the main screen.
         */
        @JvmStatic
        fun loginSuccess(activity: Activity, bean: LoginBean, form: Int) {
            // The login is stored before the event is posted, so subscribers that read
            // UserInfoManage already find it.
            UserInfoManage.getInstance().saveLogin(bean)
            EventBus.getDefault().post(BaseEventBusBean.LogInEventBusBean())
            MainActivity.startActivity(activity)
            // The login activity is finished after the main screen is started, so Back from the
            // main screen does not return to it.
            activity.finish()
        }
    }
}
