/*
 * A shop item with a price and order count; Serializable for intents.
 */
package com.melrono.others.bean.my

import java.io.Serializable

data class ShopListBean(
    val id: Int = 0,
    val title: String? = null,
    val images: String? = null,
    val price: Int = 0,
    val order_count: Int = 0
) : Serializable
