/*
 * Returns a copy of any overlay with a new position, scale, rotation or drag flag, leaving its id
 * and content fields as they were. Each parameter defaults to the receiver's current value, so a
 * caller passes only what changed; for example, withTransform(scale = 2f) keeps the position and
 * rotation.
 */
@file:JvmName("OverlayItemKt")

package com.jalvinia.memoriesbook.ui.theme.Model

import androidx.compose.ui.geometry.Offset

fun OverlayItem.withTransform(
    position: Offset = this.position,
    scale: Float = this.scale,
    rotation: Float = this.rotation,
    isBeingDragged: Boolean = this.isBeingDragged
): OverlayItem {
    // Because the receiver is sealed, this when is exhaustive with no else branch, so a new
    // overlay class will not compile until it gets a branch here.
    return when (this) {
        is TextOverlayItem -> copy(position = position, scale = scale, rotation = rotation, isBeingDragged = isBeingDragged)
        is StickerOverlayItem -> copy(position = position, scale = scale, rotation = rotation, isBeingDragged = isBeingDragged)
        is MusicOverlayItem -> copy(position = position, scale = scale, rotation = rotation, isBeingDragged = isBeingDragged)
        is MemoryPostOverlayItem -> copy(position = position, scale = scale, rotation = rotation, isBeingDragged = isBeingDragged)
        is LocationOverlayItem -> copy(position = position, scale = scale, rotation = rotation, isBeingDragged = isBeingDragged)
        is TimeOverlayItem -> copy(position = position, scale = scale, rotation = rotation, isBeingDragged = isBeingDragged)
        is GiphyOverlayItem -> copy(position = position, scale = scale, rotation = rotation, isBeingDragged = isBeingDragged)
    }
}
