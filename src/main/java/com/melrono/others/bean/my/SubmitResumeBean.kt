/*
 * Every field is a nullable var, so a form can fill it in step by step.
 */
package com.melrono.others.bean.my

/**
 * The editable copy of a ResumeBean (made from its JSON).
 */
data class SubmitResumeBean(
    var id: String? = null,
    var avatar: String? = null,
    var real_name: String? = null,
    var sex: String? = null,
    var birthday: String? = null,
    var job: String? = null,
    var phone: String? = null,
    var wx: String? = null,
    var qq: String? = null,
    var edu: String? = null
) {
    /**
     * Same codes as ResumeBean; anything else, null included, gives an empty label.
     */
    val sexString: String
        get() = when (sex) {
            "1" -> "男"
            "2" -> "女"
            else -> ""
        }
}
