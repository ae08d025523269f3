/*
 * Counts, last saved person's name and recent entries; every field defaults to zero or empty.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

data class MemoryBookSummary(
    val totalCount: Int = 0,
    val reminderCount: Int = 0,
    val lastSavedPersonName: String = "",
    val recentEntries: List<MemoryBookEntry> = emptyList()
)
