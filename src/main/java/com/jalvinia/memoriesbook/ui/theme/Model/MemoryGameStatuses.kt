/*
 * Three lowercase status strings, kept as plain text rather than an enum.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

object MemoryGameStatuses {
    const val PENDING = "pending"
    const val REVEALED = "revealed"
    const val CANCELLED = "cancelled"
}
