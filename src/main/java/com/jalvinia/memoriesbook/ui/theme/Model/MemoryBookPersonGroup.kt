/*
 * Summarizes one person: name, optional photo, entry count (default zero) and optional latest
 * entry.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

data class MemoryBookPersonGroup(
    val personId: String,
    val personName: String,
    val personPhotoUrl: String? = null,
    val entryCount: Int = 0,
    val latestEntry: MemoryBookEntry? = null
)
