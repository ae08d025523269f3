/*
 * Shows a toast through the shared helper, always passing true as its third argument.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import android.content.Context

import com.jalvinia.memoriesbook.ui.theme.Util.showToast

private fun showPostToast(context: Context, message: String) {
    showToast(context, message, true)
}
