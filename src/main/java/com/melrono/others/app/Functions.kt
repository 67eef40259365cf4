/*
 * Helpers for screens: a wrapper that turns a throwing suspend API call into a toast and a null
 * result, and functions that show or hide a view.
 */
package com.melrono.others.app

import android.util.Log
import android.view.View
import com.melrono.others.net.AppBaseResponse
import com.txf.other_toolslibrary.utils.ToastUtils
import kotlinx.coroutines.CancellationException

/**
 * Runs an API call; when it throws, shows a toast and returns null.
 */
suspend fun <T> handleRequest(request: suspend () -> AppBaseResponse<T>): AppBaseResponse<T>? =
    try {
        request()
    } catch (e: CancellationException) {
        // Cancellation is rethrown so a cancelled coroutine is not reported as a network error.
        throw e
    } catch (e: Exception) {
        Log.w("handleRequest", e)
        ToastUtils.show("网络异常，请稍后重试")
        null
    }

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Both extensions compile to the JVM signatures visible(View) and gone(View), so these plain
 * functions need different JVM names.
 */
@JvmName("visibleView")
fun visible(v: View) = v.visible()

@JvmName("goneView")
fun gone(v: View) = v.gone()
