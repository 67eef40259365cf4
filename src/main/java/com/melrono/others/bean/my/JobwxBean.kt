/*
 * A reply holding only a job's wx, which may be null.
 */
package com.melrono.others.bean.my

data class JobwxBean(val wx: String? = null)
