package com.melrono.others.bean

/**
 * 圈子动态; url holds comma-separated media urls, like is null when the user has not liked it.
 */
data class CircleBean(
    val id: Int = 0,
    var user: User? = null,
    val content: String? = null,
    val url: String = "",
    val audio_time: String? = null,
    val cate_id: Int = 0,
    val create_time: Long = 0,
    val likes_count: Int = 0,
    val comment_count: Int = 0,
    val like: Any? = null,
    val comment: List<CommentBean>? = null
)
