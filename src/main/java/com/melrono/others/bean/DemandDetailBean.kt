/*
 * A demand's details, with its publisher and the applications made to it.
 */
package com.melrono.others.bean

import com.melrono.others.bean.my.DemandApplyBean

data class DemandDetailBean(
    val title: String? = null,
    val content: String? = null,
    val price: String? = null,
    val count: Int = 0,
    val sex: String? = null,
    val phone: String? = null,
    val wx: String? = null,
    val create_time: Long = 0,
    val demand_time: Long = 0,
    val user: User = User(),
    val apply: List<DemandApplyBean> = ArrayList()
) {
    /**
     * sex is a string code; null or any value except "1" and "2" reads as no restriction.
     */
    val sexString: String
        get() = when (sex) {
            "1" -> "男"
            "2" -> "女"
            else -> "不限"
        }
}
