/*
 * One ranking row with real_name, head_img, cate_id, count and money.
 */
package com.melrono.others.bean

data class RankingBean(
    val real_name: String? = null,
    val head_img: String? = null,
    val cate_id: Int = 0,
    val count: Int = 0,
    val money: String = ""
)
