/*
 * Shows a message as a short-duration Android toast through the context given at construction.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import android.content.Context
import android.widget.Toast

class ShowToastAction(private val context: Context) {
    suspend fun invoke(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
