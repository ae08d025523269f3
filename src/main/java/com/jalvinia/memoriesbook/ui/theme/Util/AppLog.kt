/*
 * Sends the app's log calls to Android logcat and to AppObservability, with each level forwarding
 * different things. Warnings go to logcat plus a breadcrumb. Errors also record an error under the
 * fixed code "unclassified". failure puts a caller-given code in front of the message and records
 * it with extra keys, but leaves no breadcrumb.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import android.util.Log
import com.jalvinia.memoriesbook.ui.theme.Firebase.AppObservability

object AppLog {
    /**
     * Debug calls are dropped entirely and reach neither logcat nor observability.
     */
    fun d(tag: String, message: String) = Unit

    fun w(tag: String, message: String, throwable: Throwable? = null) {
        if (throwable != null) {
            Log.w(tag, message, throwable)
        } else {
            Log.w(tag, message)
        }
        AppObservability.breadcrumb(area = tag, action = "warn", detail = message)
    }

    fun e(tag: String, message: String, throwable: Throwable? = null) {
        if (throwable != null) {
            Log.e(tag, message, throwable)
        } else {
            Log.e(tag, message)
        }

        AppObservability.breadcrumb(area = tag, action = "error", detail = message)
        AppObservability.recordError(
            area = tag,
            code = "unclassified",
            throwable = throwable
        )
    }

    fun failure(
        area: String,
        code: String,
        message: String,
        throwable: Throwable? = null,
        keys: Map<String, String> = emptyMap()
    ) {
        if (throwable != null) {
            // For example, code "upload" with message "timeout" is logged as "upload: timeout".
            Log.e(area, "$code: $message", throwable)
        } else {
            Log.e(area, "$code: $message")
        }

        AppObservability.recordError(
            area = area,
            code = code,
            throwable = throwable,
            keys = keys
        )
    }
}
