/*
 * Shows every String collected from a flow as a short Toast using the context given at
 * construction.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HtmlContent

import android.content.Context
import android.widget.Toast

import kotlinx.coroutines.flow.FlowCollector

internal class ToastCollector(private val context: Context) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        Toast.makeText(context, value, Toast.LENGTH_SHORT).show()
    }
}
