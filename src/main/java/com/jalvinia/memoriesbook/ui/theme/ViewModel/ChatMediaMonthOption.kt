/*
 * One month choice for chat media, with its start in milliseconds, a label and an item count.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

data class ChatMediaMonthOption(
    val monthStartMillis: Long,
    val label: String,
    val itemCount: Int
)
