/*
 * Displays a Toast.LENGTH_SHORT toast carrying the message in the supplied context.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import android.content.Context
import android.widget.Toast

private suspend fun showSettingsToast(context: Context, message: String) {
    Toast
        .makeText(context, message, Toast.LENGTH_SHORT)
        .show()
}
