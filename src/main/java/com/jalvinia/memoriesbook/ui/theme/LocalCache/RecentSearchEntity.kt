/*
 * Holds one recent search entry: its normalized and display query text and the last-search time in
 * milliseconds.
 */
package com.jalvinia.memoriesbook.ui.theme.LocalCache

public data class RecentSearchEntity(
    public val normalizedQuery: String,
    public val displayQuery: String,
    public val lastSearchedAtMs: Long
)
