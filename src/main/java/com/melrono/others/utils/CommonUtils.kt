/*
 * Shows or hides the soft keyboard for a view.
 */
package com.melrono.others.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.txf.other_toolslibrary.utils.InputMethodUtils

object CommonUtils {
    /**
     * SHOW_IMPLICIT lets the system decide whether to show the keyboard for this request.
     */
    fun showSoftInput(context: Context, view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideSoftInput(context: Context, view: View) {
        // Only the view is used, to find its window; the context is ignored.
        InputMethodUtils.close(view)
    }
}
