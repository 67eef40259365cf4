package com.melrono.others.bean

/**
 * 圈子评论 (an element of CircleBean.comment)
 */
data class CommentBean(val id: Int = 0, val user: User = User(), val content: String? = null)
