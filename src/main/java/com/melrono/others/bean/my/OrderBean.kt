package com.melrono.others.bean.my

import com.melrono.others.bean.TaskBean
import java.io.Serializable

/**
 * 报名记录; type "1" 待录取, "2" 已录取, "3" 已结束.
 */
data class OrderBean(val job_id: String = "", val type: String? = null, val job: TaskBean = TaskBean()) :
    Serializable
