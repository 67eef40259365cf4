package com.melrono.others.bean.login

/**
 * The login reply; token goes in the "token" header of later requests.
 */
data class LoginBean(
    val uid: String = "0",
    val nick_name: String? = null,
    val avatar: String? = null,
    val token: String = ""
)
