package com.melrono.others.bean

/**
 * type 1: a job's tag, 3: a hot search word.
 */
data class TagListBean(val type: Int, val content: String)
