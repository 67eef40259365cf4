package com.melrono.others.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object CommonUtils {
    fun showSoftInput(context: Context, view: View) {
        inputMethodManager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideSoftInput(context: Context, view: View) {
        inputMethodManager(context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun inputMethodManager(context: Context) =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
