/*
 * An article's body; content defaults to an empty string.
 */
package com.melrono.others.bean

data class ArticleDetailBean(val content: String = "")
