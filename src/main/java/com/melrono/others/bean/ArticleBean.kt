/*
 * An article page: an optional top article with its merchant name, and a nullable list of further
 * articles.
 */
package com.melrono.others.bean

data class ArticleBean(val top: Top? = null, val list: List<ArticleListBean>? = null) {
    data class Top(
        val id: String = "",
        val title: String? = null,
        val images: String? = null,
        val update_time: String? = null,
        val merchant: Merchant? = null
    )

    data class Merchant(val merchant_name: String? = null)
}
