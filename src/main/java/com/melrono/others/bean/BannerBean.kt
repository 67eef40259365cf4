/*
 * One banner page; a null image shows an empty page.
 */
package com.melrono.others.bean

class BannerBean {
    var image: String? = null
}
