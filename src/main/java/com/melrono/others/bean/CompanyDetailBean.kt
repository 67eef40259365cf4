/*
 * A merchant's company details, with readable labels for the numeric type and status codes.
 */
package com.melrono.others.bean

data class CompanyDetailBean(
    val images: String? = null,
    val merchant_complete_name: String? = null,
    val merchant_type: Int = 0,
    val status: Int = 0,
    val register_time: String? = null,
    val register_address: String? = null,
    val code: String? = null,
    val range: String? = null
) {
    /**
     * Any code other than 1 or 2, including the default 0, maps to the fallback label.
     */
    val merchantTypeString: String
        get() = when (merchant_type) {
            1 -> "有限责任公司"
            2 -> "个体工商户"
            else -> "其他"
        }

    val statusString: String
        get() = when (status) {
            1 -> "存续"
            2 -> "注销"
            else -> "未知"
        }
}
