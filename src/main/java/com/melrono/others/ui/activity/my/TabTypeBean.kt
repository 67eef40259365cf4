/*
 * A serializable pair of tab id and label, listed by OrderActivity.
 */
package com.melrono.others.ui.activity.my

import java.io.Serializable

class TabTypeBean(var id: String, var content: String) :
    Serializable
