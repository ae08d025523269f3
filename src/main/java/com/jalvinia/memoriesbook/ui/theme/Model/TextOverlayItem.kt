/*
 * Holds one styled text overlay: its content, Compose color, font size, alignment, bold and
 * background style, plus the OverlayItem position, scale and rotation.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import com.google.firebase.firestore.Exclude
import java.util.UUID

data class TextOverlayItem(
    override val id: String = UUID.randomUUID().toString(),
    val text: String,
    val color: Color,
    override var position: Offset,
    override var scale: Float = 1f,
    override var rotation: Float = 0f,
    @get:Exclude override var isBeingDragged: Boolean = false,
    val fontSize: Float = 32f,
    val textAlign: String = "center",
    val isBold: Boolean = false,
    val bgStyle: String = "none"
) : OverlayItem
