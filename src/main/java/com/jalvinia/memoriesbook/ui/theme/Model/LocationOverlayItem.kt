/*
 * Holds a placed location label whose position, scale and rotation stay mutable; a random UUID id
 * is generated unless one is given.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import androidx.compose.ui.geometry.Offset
import com.google.firebase.firestore.Exclude
import java.util.UUID

/**
 * Firestore skips isBeingDragged because its getter is marked Exclude.
 */
data class LocationOverlayItem(
    override val id: String = UUID.randomUUID().toString(),
    val locationName: String,
    override var position: Offset = Offset.Zero,
    override var scale: Float = 1.2f,                 // Varsayılan ölçek
    override var rotation: Float = 0f,                   // Varsayılan dönme açısı
    @get:Exclude
    override var isBeingDragged: Boolean = false
) : OverlayItem
