/*
 * Shared transform and drag state for every overlay kind.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import androidx.compose.ui.geometry.Offset
import com.google.firebase.firestore.Exclude

sealed interface OverlayItem  {
    val id: String
    var position: Offset
    var scale: Float
    var rotation: Float
    /**
     * Firestore skips this getter, so drag state is never saved with the item.
     */
    @get:Exclude
    var isBeingDragged: Boolean
}
