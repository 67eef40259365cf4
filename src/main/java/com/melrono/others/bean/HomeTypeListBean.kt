/*
 * A home entry with a resource id, a name and a type.
 */
package com.melrono.others.bean

data class HomeTypeListBean(val resId: Int, val name: String, val type: String)
