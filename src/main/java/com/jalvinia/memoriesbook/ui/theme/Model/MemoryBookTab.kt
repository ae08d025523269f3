/*
 * Five tab values whose ordinals follow this declaration order, ALL first.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

enum class MemoryBookTab {
    ALL,
    PEOPLE,
    MESSAGES,
    COMMENTS,
    REMINDERS
}
