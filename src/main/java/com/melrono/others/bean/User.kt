/*
 * A user as embedded in posts, comments, demands and applications.
 */
package com.melrono.others.bean

data class User(
    val avatar: String? = null,
    val nick_name: String? = null,
    val sex: Int = 0,
    val uid: Int = 0
)
