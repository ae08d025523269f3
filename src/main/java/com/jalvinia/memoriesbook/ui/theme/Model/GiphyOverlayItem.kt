package com.jalvinia.memoriesbook.ui.theme.Model

import androidx.compose.ui.geometry.Offset
import com.google.firebase.firestore.Exclude
import java.util.UUID

// GIPHY GIF'leri için data class
data class GiphyOverlayItem(
    override val id: String = UUID.randomUUID().toString(),
    val gifUrl: String,
    override var position: Offset = Offset.Zero,
    override var scale: Float = 1.5f,
    override var rotation: Float = 0f, // Varsayılan olarak sıfır dönüşle başlar
    @get:Exclude override var isBeingDragged: Boolean = false
) : OverlayItem
