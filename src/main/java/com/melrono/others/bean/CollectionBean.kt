/*
 * A collected item, wrapping the collected job as a TaskBean.
 */
package com.melrono.others.bean

data class CollectionBean(val job: TaskBean = TaskBean())
