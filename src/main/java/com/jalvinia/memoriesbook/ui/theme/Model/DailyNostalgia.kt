package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.Exclude

/**
 * A historical event entry for the "What happened on this day?" track.
 */
data class DailyNostalgia(
    @DocumentId val id: String = "",
    val year: Long = 0L,
    val eventDescription: String = "",
    val mediaUrl: String = "",
    val dayKey: String = "",
    val sourceLabel: String = "",
    val isActive: Boolean = true,
    @get:Exclude
    val isOnThisDay: Boolean = false
) {
    /**
     * A nostalgia card is renderable only if it has an ID and eventDescription.
     */
    @Exclude
    fun isRenderable(): Boolean {
        // Blank counts as missing, so whitespace-only text fails. Empty mediaUrl, a zero year or a
        // blank dayKey still render, since only the ID and description are checked.
        return id.isNotBlank() && eventDescription.isNotBlank()
    }
}
