package com.melrono.others.bean

/**
 * A job category (the same ids as cate_id).
 */
data class DemandTypeBean(val id: Int = 0, val name: String? = null)
