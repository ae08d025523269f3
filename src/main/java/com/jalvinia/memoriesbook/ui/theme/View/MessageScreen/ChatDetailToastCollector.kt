/*
 * Shows each emitted string as a short Android toast, so a flow of messages can be collected
 * straight into on-screen notices.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector

internal class ChatDetailToastCollector(
    private val context: Context,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        Toast.makeText(context, value, Toast.LENGTH_SHORT).show()
    }
}
