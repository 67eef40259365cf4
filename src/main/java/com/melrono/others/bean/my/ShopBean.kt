package com.melrono.others.bean.my

/**
 * sound_num: the user's points.
 */
data class ShopBean(val list: List<ShopListBean>? = null, val sound_num: Int = 0)
