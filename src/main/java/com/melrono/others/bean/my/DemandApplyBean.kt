package com.melrono.others.bean.my

import com.melrono.others.bean.User

/**
 * status 2: the bid won.
 */
data class DemandApplyBean(val user: User = User(), val status: Int = 0, val create_time: Long = 0)
