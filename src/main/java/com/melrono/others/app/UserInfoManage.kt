/*
 * Keeps the login as JSON in preferences. saveLogin writes it and logOut blanks it. Every userInfo
 * read parses it again, so callers such as the request interceptor always see the latest stored
 * login.
 */
package com.melrono.others.app

import com.melrono.others.bean.login.LoginBean
import com.txf.other_toolslibrary.tools.JsonTools
import com.txf.other_toolslibrary.tools.PreferenceTools

/**
 * The stored login (JSON in PreferenceTools); an empty LoginBean when logged out.
 */
class UserInfoManage private constructor() {

    class UserInfo(val loginBean: LoginBean)

    val userInfo: UserInfo
        get() {
            val json = PreferenceTools.getInstance().readPreferences(KEY, "")
            // A blank entry, as logOut leaves it, yields a LoginBean with an empty token, which
            // checkLoginState reports as 0.
            return UserInfo(if (json.isNullOrEmpty()) LoginBean() else JsonTools.fromJson(json, LoginBean::class.java))
        }

    /** 1 when logged in, else 0 */
    fun checkLoginState(): Int = if (userInfo.loginBean.token.isEmpty()) 0 else 1

    fun saveLogin(bean: LoginBean) {
        PreferenceTools.getInstance().writePreferences(KEY, JsonTools.toJSON(bean))
    }

    fun logOut() {
        PreferenceTools.getInstance().writePreferences(KEY, "")
    }

    companion object {
        private const val KEY = "USER_LOGIN"
        private val instance = UserInfoManage()

        @JvmStatic
        fun getInstance() = instance
    }
}
