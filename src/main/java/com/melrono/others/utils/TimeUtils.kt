/*
 * Turns a millisecond timestamp into a relative time label, or into a full date once it is a day
 * old or more.
 */
package com.melrono.others.utils

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    /**
     * "刚刚", "n分钟前", "n小时前", else the date and time of ms.
     */
    fun formatData(context: Context?, ms: Long): CharSequence {
        // Integer division floors the value, so 119 seconds gives 1 minute. A timestamp in the
        // future gives a negative value and falls into the first case.
        val minutes = (System.currentTimeMillis() - ms) / 60_000
        return when {
            minutes < 1 -> "刚刚"
            minutes < 60 -> "${minutes}分钟前"
            // Hours are floored as well, so 90 minutes gives 1. At 1440 minutes or more, the full
            // date is shown.
            minutes < 24 * 60 -> "${minutes / 60}小时前"
            else -> SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(ms))
        }
    }
}
