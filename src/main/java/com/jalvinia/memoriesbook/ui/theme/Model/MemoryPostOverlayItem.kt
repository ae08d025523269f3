/*
 * Wraps a Posts as an OverlayItem with mutable placement fields; each instance gets a fresh random
 * UUID id unless one is passed in.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import androidx.compose.ui.geometry.Offset
import java.util.UUID

data class MemoryPostOverlayItem(
    override val id: String = UUID.randomUUID().toString(),
    val post: Posts,
    override var position: Offset = Offset.Zero,
    override var scale: Float = 1f,
    override var rotation: Float = 0f,
    override var  isBeingDragged: Boolean = false
) : OverlayItem
