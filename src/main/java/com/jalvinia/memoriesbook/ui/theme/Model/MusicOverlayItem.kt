package com.jalvinia.memoriesbook.ui.theme.Model

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import com.google.firebase.firestore.Exclude
import java.util.UUID

/**
 * Bir müzik bileşeninin (sahte sanatçı ve başlık barı) sahnedeki durumunu saklar.
 *
 * @property title Müzik başlığı.
 * @property artist Sanatçı ismi.
 * @property accentColor Müzik çubuğunun renksel tonu.
 * @property isBeingDragged Şu anda ekranda parmakla tutulup sürükleniyor mu?
 */
data class MusicOverlayItem(
    override val id: String = UUID.randomUUID().toString(),
    val title: String,
    val artist: String = "",
    val accentColor: Color,
    override var position: Offset,
    override var scale: Float = 1.1f,
    override var rotation: Float = 0f,
    @get:Exclude override var isBeingDragged: Boolean = false
) : OverlayItem
