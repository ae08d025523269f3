/*
 * Holds a time-text overlay with the OverlayItem transform fields, starting at Offset.Zero with
 * scale 1.2 instead of 1.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import androidx.compose.ui.geometry.Offset
import com.google.firebase.firestore.Exclude
import java.util.UUID

data class TimeOverlayItem(
    override val id: String = UUID.randomUUID().toString(),
    val timeText: String,
    override var position: Offset = Offset.Zero,
    override var scale: Float = 1.2f,
    override var rotation: Float = 0f,
    @get:Exclude override var isBeingDragged: Boolean = false
) : OverlayItem
