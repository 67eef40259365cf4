/*
 * Serializable job data that also builds a location string.
 */
package com.melrono.others.bean

import java.io.Serializable

/**
 * 兼职; also the job of a collection and of an application.
 */
data class TaskBean(
    val job_id: String = "",
    val job_name: String? = null,
    val job_price: String? = null,
    val tags: List<String>? = null,
    val province: String? = null,
    val city: String? = null,
    val area: String? = null,
    val is_show_wx: Int = 1,
    var type: Int = 0
) : Serializable {
    /**
     * Null parts are dropped, so province "A", city null and area "B" give "AB". isAddress is
     * false only when the result is empty.
     */
    val provinceCityAreaString: String
        get() = listOfNotNull(province, city, area).joinToString("")

    fun isAddress(): Boolean = provinceCityAreaString.isNotEmpty()
}
