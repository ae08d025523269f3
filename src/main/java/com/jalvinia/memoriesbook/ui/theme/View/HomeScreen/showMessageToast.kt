/*
 * Shows the given message as a long-duration toast through the shared showToast helper.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import android.content.Context

import com.jalvinia.memoriesbook.ui.theme.Util.showToast

suspend fun showMessageToast(
    context: Context,
    message: String
) {
    showToast(
        context = context,
        msg = message,
        isLengthLong = true
    )
}
