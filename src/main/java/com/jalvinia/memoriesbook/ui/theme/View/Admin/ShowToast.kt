/*
 * Displays message as a short toast in the given context.
 */
package com.jalvinia.memoriesbook.ui.theme.View.Admin

import android.content.Context
import android.widget.Toast

private suspend fun showToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
