/*
 * Sort directions for chat media lists: newest first or oldest first.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

enum class ChatMediaSortOrder {
    NEWEST_FIRST,
    OLDEST_FIRST
}
