/*
 * Holds one story's content, caption and sticker styling, location and social state in a form
 * Firestore can map. Every constructor parameter has a default, so a no-argument instance can be
 * built and then filled field by field. The sticker settings are vars whose getter and setter
 * share a snake_case stored name. The @Exclude methods derive values from the fields and are kept
 * out of the stored document.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName

/**
 * Colours are Long rather than Int because ARGB literals such as 0xFFFFFFFF exceed Int.MAX_VALUE
 * in Kotlin. Layout, background and viewer treatments are typed enums, while
 * lastMediaEditedLayoutType stays a raw string.
 */
data class Story(
    val id: String = "",
    val userUid: String = "",
    val authorPhoto: String? = null,
    val mediaUri: String? = null,
    val mediaType: String = "image",
    val layoutType: StoryLayoutType = StoryLayoutType.SINGLE,
    val backgroundTreatment: StoryBackgroundTreatment = StoryBackgroundTreatment.SOLID,
    val viewerTreatment: StoryViewerTreatment = StoryViewerTreatment.SINGLE_FOCUS,
    val ownerSeen: Boolean = false,
    val mediaItems: List<StoryMediaItem> = emptyList(),
    val lastMediaEditedLayoutType: String? = null,
    val captionText: String = "",
    val captionZoom: Float = 1f,
    val captionOffsetX: Float = 0f,
    val captionOffsetY: Float = 0f,
    val captionRotation: Float = 0f,
    val captionColor: Long = 0xFFFFFFFF,
    val captionBackgroundColorInt: Long = 0x00000000,
    val captionWidth: Int = 0,
    val captionHeight: Int = 0,
    val captionAlignment: String = "center",
    val authorUsername: String = "",
    val timestamp: Timestamp? = null,
    val storyLiked: Boolean = false,
    val likeCount: Int = 0,
    val commentCount: Int = 0,
    val backgroundColorInt: Long = 0xFFEA2E93,
    val storyPositionIndex: Int = 0,
    val viewersList: List<ViewerData> = emptyList(),
    val taggedUids: List<String> = emptyList(),
    @get:PropertyName("text_sticker_visible")
    @set:PropertyName("text_sticker_visible")
    var isTextSticker: Boolean = true,
    @get:PropertyName("location_sticker_visible")
    @set:PropertyName("location_sticker_visible")
    var isLocationSticker: Boolean = true,
    @get:PropertyName("text_sticker_scale")
    @set:PropertyName("text_sticker_scale")
    var textStickerScale: Float = 0.9f,
    @get:PropertyName("location_sticker_scale")
    @set:PropertyName("location_sticker_scale")
    var locationStickerScale: Float = 0.8f,
    @get:PropertyName("text_sticker_rotation")
    @set:PropertyName("text_sticker_rotation")
    var textStickerRotation: Float = 0f,
    val locationName: String = "",
    val locationBackgroundColor: Long = 0x66000000,
    val locationContentColor: Long = 0xFFFFFFFF,
    val locationAlignment: String = "center",
    val locationPlaceId: String = "",
    val locationLat: Double = 0.0,
    val locationLng: Double = 0.0
) {
    // Filled from the document id on read; mapped under its own name so it stays separate from the
    // id field.
    @DocumentId
    @get:PropertyName("documentId")
    @set:PropertyName("documentId")
    var documentId: String = ""

    // Takes the last entry in list order, not the newest by time, and returns a fixed placeholder
    // uid when viewersList is empty.
    @Exclude
    fun getLastViewerUid(): String = viewersList.lastOrNull()?.let { it.viewerUid } ?: "unknownviewerUid"

    // Reads the same last list entry as getLastViewerUid, so both describe one viewer, and returns
    // a fixed placeholder name for an empty list.
    @Exclude
    fun getLastViewerUsername(): String = viewersList.lastOrNull()?.let { it.username } ?: "UnKnown"

    // Whitespace-only captions such as "   " count as empty, not just "".
    @Exclude
    fun isTextEmpty(): Boolean = captionText.isBlank()
}
