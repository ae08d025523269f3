/*
 * A sealed event type whose only case is the singleton Completed.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

sealed interface MemoryGameEvent {
    data object Completed : MemoryGameEvent
}
