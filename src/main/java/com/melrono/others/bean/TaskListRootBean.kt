/*
 * A page of jobs; list is nullable and defaults to null.
 */
package com.melrono.others.bean

data class TaskListRootBean(val list: List<TaskBean>? = null)
