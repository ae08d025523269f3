package com.jalvinia.memoriesbook.ui.theme.Model

/** A search the user made on this device, as the recent-search list shows it. */
data class RecentSearchItem(
    val displayQuery: String,
    val lastSearchedAtMs: Long
)
