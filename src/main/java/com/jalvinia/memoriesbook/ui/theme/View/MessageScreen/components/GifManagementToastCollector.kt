/*
 * Shows each string that the collected flow emits as a short Toast in the given context.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import android.content.Context
import android.widget.Toast

import kotlinx.coroutines.flow.FlowCollector

internal class GifManagementToastCollector(

    private val context: Context,

    ) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        Toast.makeText(context, value, Toast.LENGTH_SHORT).show()
    }

}
