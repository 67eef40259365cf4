package com.melrono.others.bean.my

/**
 * images: the url of the uploaded file.
 */
data class UpImgBean(val images: String? = null)
