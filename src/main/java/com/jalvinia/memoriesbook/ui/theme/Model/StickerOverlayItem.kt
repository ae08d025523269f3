/*
 * Movable sticker overlay; it gets a random UUID id unless one is passed in.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import androidx.compose.ui.geometry.Offset
import com.google.firebase.firestore.Exclude
import java.util.UUID

data class StickerOverlayItem(
    override val id: String = UUID.randomUUID().toString(),
    val sticker: String,
    override var position: Offset,
    override var scale: Float = 1.8f,
    override var rotation: Float = 0f,
    @get:Exclude override var isBeingDragged: Boolean = false
) : OverlayItem
