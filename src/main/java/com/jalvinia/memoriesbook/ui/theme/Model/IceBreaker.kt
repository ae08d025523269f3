package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.Exclude

/**
 * A cold-start "Ice-Breaker" card loaded from a Firestore document; [id] is
 * the document id. [priority] and [isActive] come from the document itself.
 */
data class IceBreaker(
    @DocumentId
    val id: String = "",
    val questionText: String = "",
    val buttonText: String = "",
    val themeColor: String = "",
    val emoji: String = "",
    val deepLink: String = "",
    val priority: Long = 0,
    val isActive: Boolean = true
) {
    /** False when any required display field is blank. */
    @Exclude
    fun isRenderable(): Boolean =
        id.isNotBlank() && questionText.isNotBlank() && buttonText.isNotBlank()
}
