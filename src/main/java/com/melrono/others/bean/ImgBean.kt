package com.melrono.others.bean

import java.io.Serializable

/**
 * A picked file: path is the local path or uri, src the url once uploaded (empty before).
 */
data class ImgBean(var path: String = "", var src: String = "") : Serializable
