package com.jalvinia.memoriesbook.ui.theme.Util

import android.content.Context
import android.widget.Toast

/** A short toast; an error stays on screen longer. */
fun Context.showToast(message: String, isError: Boolean = false) {
    Toast.makeText(this, message, if (isError) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
}
