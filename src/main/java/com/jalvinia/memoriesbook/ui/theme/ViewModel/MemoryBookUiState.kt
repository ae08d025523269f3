/*
 * Holds one immutable snapshot of UI state: a loading flag, the entries, their summary, the search
 * text, the tab, the date filter, the notes toggle, the chosen user and an error message.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookDateFilter
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookEntry
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookSummary
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookTab

/**
 * The defaults describe the starting state: loading, no entries, both filters at ALL, the notes
 * toggle off, and no user or error.
 */
data class MemoryBookUiState(
    val isLoading: Boolean = true,
    val entries: List<MemoryBookEntry> = emptyList(),
    val summary: MemoryBookSummary = MemoryBookSummary(),
    val searchQuery: String = "",
    val selectedTab: MemoryBookTab = MemoryBookTab.ALL,
    val selectedDateFilter: MemoryBookDateFilter = MemoryBookDateFilter.ALL,
    val onlyWithNotes: Boolean = false,
    val selectedUserId: String? = null,
    val errorMessage: String? = null,
)
