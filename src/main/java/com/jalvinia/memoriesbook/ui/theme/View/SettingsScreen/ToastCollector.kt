/*
 * Collects a String flow by showing each emitted value as a short Toast on the given context.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import android.content.Context
import android.widget.Toast

import kotlinx.coroutines.flow.FlowCollector

internal class ToastCollector(private val context: Context) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        Toast.makeText(context, value, Toast.LENGTH_SHORT).show()
    }
}
