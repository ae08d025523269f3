/*
 * Collects memory game events and pops the navigation back stack when a Completed event arrives;
 * every other event is ignored.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryGameEvent

import kotlinx.coroutines.flow.FlowCollector

internal class MemoryGameEventCollector<T>(
    private val navController: NavController
) : FlowCollector<MemoryGameEvent> {
    override suspend fun emit(value: MemoryGameEvent) {
        if (value is MemoryGameEvent.Completed) navController.popBackStack()
    }
}
