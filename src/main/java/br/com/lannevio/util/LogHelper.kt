/*
 * Wraps android.util.Log: tagged debug messages, and errors logged with their stack trace.
 */
package br.com.lannevio.util

import android.util.Log

object LogHelper {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun log(throwable: Throwable) {
        Log.e("LogHelper", throwable.message, throwable)
    }
}
