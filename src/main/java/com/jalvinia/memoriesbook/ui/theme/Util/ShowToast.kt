package com.jalvinia.memoriesbook.ui.theme.Util

import android.content.Context

/** The receiver form of showToast; an error stays on screen longer. */
fun Context.showToast(message: String, isError: Boolean = false) = showToast(this, message, isLengthLong = isError)
