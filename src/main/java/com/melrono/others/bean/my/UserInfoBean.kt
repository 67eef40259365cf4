package com.melrono.others.bean.my

/**
 * 会员信息; age "1".."6" (1: under 20), edu "1".."4", job "1".."5", sound_num the points.
 */
data class UserInfoBean(
    val uid: String = "",
    val nick_name: String? = null,
    val avatar: String? = null,
    val real_name: String? = null,
    val phone: String = "",
    val sex: String? = null,
    val age: String = "",
    val edu: String = "",
    val job: String = "",
    val wx: String? = null,
    val qq: String? = null,
    val introduce: String? = null,
    val create_time: String? = null,
    val sound_num: Int = 0,
    val is_push: String? = null,
    val last_sign: String? = null,
    val job_cate_id: String? = null
)
