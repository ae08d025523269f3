/*
 * Story holds a story document's fields with their raw lists of maps for media items and overlays,
 * and turns those lists into typed objects on first access. parsedMediaItems reads mediaItems, or
 * falls back to a one-item list built from storyUrl and mediaType. parsedOverlays picks a mapper
 * by each map's "type" value. Every mapper wraps construction in try/catch and returns null, so
 * mapNotNull drops a malformed entry instead of failing the whole story. The map helpers at the
 * bottom throw for a missing required value, which triggers that null path, or give a default for
 * an optional one.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color as ComposeColor
import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude

/**
 * Every parameter has a default, so Kotlin also generates the no-argument constructor that
 * Firestore's object mapping needs. storyId is mutable and its getter is excluded, so it is not
 * written as a document field. timestamp and expiresAt both default to the moment the object is
 * built.
 */
data class Story(
    @get:Exclude
    var storyId: String = "",
    val userId: String = "",
    val storyUrl: String = "",
    val mediaType: String = "image",
    val layoutType: String = StoryLayoutType.SINGLE.key,
    val mediaItems: List<Map<String, Any>> = emptyList(),
    val timestamp: Timestamp = Timestamp.now(),
    val expiresAt: Timestamp = Timestamp.now(),
    val overlays: List<Map<String, Any>> = emptyList(),
    val sourceType: String = StorySourceType.USER.key,
    val campaignId: String = "",
    val ringColorToken: String = SystemStoryRingColorToken.VIOLET.token,
    val topText: String = "",
    val middleText: String = "",
    val bottomText: String = "",
    val thumbnailUrl: String = "",
    val videoGuid: String = "",
    val videoStatus: String = ""
) {
    @get:Exclude
    val isSystemStory: Boolean
        get() = StorySourceType.fromKey(sourceType) == StorySourceType.SYSTEM

    /**
     * The lazy delegate builds the list once and caches it. That is sound because mediaItems,
     * storyUrl and mediaType are all val.
     */
    @get:Exclude
    val parsedMediaItems: List<StoryMediaItem> by lazy {
        if (mediaItems.isNotEmpty()) {
            // Entries that fail mapping are dropped, so the result can be shorter than mediaItems.
            // If every entry fails, the result is empty and the storyUrl fallback is not tried.
            mediaItems.mapNotNull(::mapToStoryMediaItem)
        } else if (storyUrl.isNotBlank()) {
            // Older stories only carry a single storyUrl instead of mediaItems
            listOf(
                StoryMediaItem(
                    source = storyUrl,
                    mediaType = mediaType
                )
            )
        } else {
            // A story with neither mediaItems nor a non-blank storyUrl has no media at all.
            emptyList()
        }
    }

    @get:Exclude
    val parsedOverlays: List<OverlayItem> by lazy {
        // Order is kept. A missing type, a non-string type or an unknown type gives null and is
        // skipped. For example, [{type:"text",…}, {type:"poll"}] yields a single TextOverlayItem.
        overlays.mapNotNull { map ->
            when (map["type"] as? String) {
                "text" -> mapToTextOverlay(map)
                "sticker" -> mapToStickerOverlay(map)
                "music" -> mapToMusicOverlay(map)
                "memory_post" -> mapToMemoryPostOverlay(map)
                "location" -> mapToLocationOverlay(map)
                "time" -> mapToTimeOverlay(map)
                "giphy" -> mapToGiphyOverlay(map)
                else -> null
            }
        }
    }

    /**
     * Numbers are read as any number type, as the other overlay mappers do: the upload's JSON
     * step stores 1.0 as 1.
     */
    private fun mapToTextOverlay(map: Map<String, Any>): TextOverlayItem? {
        // A missing or non-string id, text or color makes the cast throw, and parseColor throws on
        // an unparsable color string; either one ends in the catch below.
        return try {
            TextOverlayItem(
                id = map["id"] as String,
                text = map["text"] as String,
                color = ComposeColor(android.graphics.Color.parseColor(map["color"] as String)),
                position = Offset(map.requireFloat("positionX"), map.requireFloat("positionY")),
                scale = map.requireFloat("scale"),
                rotation = map.requireFloat("rotation")
            )
        } catch (e: Exception) {
            // Returning null makes mapNotNull in parsedOverlays drop this overlay.
            null
        }
    }

    private fun mapToStickerOverlay(map: Map<String, Any>): StickerOverlayItem? {
        return try {
            // All five values are required. An empty string still passes requireString, but an
            // absent or non-string key does not.
            StickerOverlayItem(
                id = map.requireString("id"),
                sticker = map.requireString("sticker"),
                position = Offset(map.requireFloat("positionX"), map.requireFloat("positionY")),
                scale = map.requireFloat("scale"),
                rotation = map.requireFloat("rotation")
            )
        } catch (e: Exception) {
            null
        }
    }

    private fun mapToLocationOverlay(map: Map<String, Any>): LocationOverlayItem? {
        return try {
            LocationOverlayItem(
                id = map.requireString("id"),
                locationName = map.requireString("locationName"),
                position = Offset(map.requireFloat("positionX"), map.requireFloat("positionY")),
                scale = map.requireFloat("scale"),
                rotation = map.requireFloat("rotation")
            )
        } catch (e: Exception) {
            null
        }
    }

    private fun mapToTimeOverlay(map: Map<String, Any>): TimeOverlayItem? {
        return try {
            TimeOverlayItem(
                id = map.requireString("id"),
                timeText = map.requireString("timeText"),
                position = Offset(map.requireFloat("positionX"), map.requireFloat("positionY")),
                scale = map.requireFloat("scale"),
                rotation = map.requireFloat("rotation")
            )
        } catch (e: Exception) {
            null
        }
    }

    private fun mapToGiphyOverlay(map: Map<String, Any>): GiphyOverlayItem? {
        return try {
            GiphyOverlayItem(
                id = map.requireString("id"),
                gifUrl = map.requireString("gifUrl"),
                position = Offset(map.requireFloat("positionX"), map.requireFloat("positionY")),
                scale = map.requireFloat("scale"),
                rotation = map.requireFloat("rotation")
            )
        } catch (e: Exception) {
            null
        }
    }

    private fun mapToMusicOverlay(map: Map<String, Any>): MusicOverlayItem? {
        return try {
            // Only artist and accentColor are optional. A missing or blank accentColor becomes the
            // fixed default before parsing, but a present, malformed color still throws and drops
            // the overlay.
            MusicOverlayItem(
                id = map.requireString("id"),
                title = map.requireString("title"),
                artist = map.optionalString("artist"),
                accentColor = ComposeColor(
                    android.graphics.Color.parseColor(
                        map.optionalString("accentColor").ifBlank { "#FFFFF176" }
                    )
                ),
                position = Offset(map.requireFloat("positionX"), map.requireFloat("positionY")),
                scale = map.requireFloat("scale"),
                rotation = map.requireFloat("rotation")
            )
        } catch (e: Exception) {
            null
        }
    }

    private fun mapToMemoryPostOverlay(map: Map<String, Any>): MemoryPostOverlayItem? {
        return try {
            // Only id and the position, scale and rotation values are required; every post field
            // defaults to an empty string, except mediaType, which becomes "image". mediaUrls
            // holds one URL when postMediaUrl is non-blank and is empty otherwise.
            MemoryPostOverlayItem(
                id = map.requireString("id"),
                post = Posts(
                    authorId = map.optionalString("postAuthorId"),
                    mediaType = map.optionalString("postMediaType").ifBlank { "image" },
                    comment = map.optionalString("postComment"),
                    authorPhotoUrl = map.optionalString("postAuthorPhotoUrl"),
                    authorUsername = map.optionalString("postAuthorUsername"),
                    documentId = map.optionalString("postId"),
                    mediaUrls = listOfNotNull(map.optionalString("postMediaUrl").ifBlank { null })
                ),
                position = Offset(map.requireFloat("positionX"), map.requireFloat("positionY")),
                scale = map.requireFloat("scale"),
                rotation = map.requireFloat("rotation")
            )
        } catch (e: Exception) {
            null
        }
    }

    private fun mapToStoryMediaItem(map: Map<String, Any>): StoryMediaItem? {
        return try {
            // Every field is optional here. Source tries "url" and then "source", and if both are
            // absent the item is still kept with an empty source. For example,
            // {"source":"a.jpg","zoom":2} gives source a.jpg, type image, zoom 2f, offsets 0f,
            // rotation 0f and mode fill.
            StoryMediaItem(
                source = map.optionalString("url").ifBlank { map.optionalString("source") },
                mediaType = map.optionalString("mediaType").ifBlank { "image" },
                zoom = map.optionalFloat("zoom", 1f),
                offsetX = map.optionalFloat("offsetX", 0f),
                offsetY = map.optionalFloat("offsetY", 0f),
                rotation = map.optionalFloat("rotation", 0f),
                filterName = map.optionalString("filterName").ifBlank { StoryMediaFilter.NONE.key },
                contentScaleMode = map.optionalString("contentScaleMode").ifBlank { "fill" }
            )
        } catch (e: Exception) {
            null
        }
    }
}

/**
 * Because of the safe cast, a value of the wrong type counts as missing. error throws
 * IllegalStateException, which the mappers' catch blocks absorb.
 */
private fun Map<String, Any?>.requireString(key: String): String =
    this[key] as? String ?: error("Missing string for $key")

/**
 * Absent and non-string values both become "". Callers chain ifBlank so that these values, and
 * whitespace-only strings, take their defaults.
 */
private fun Map<String, Any?>.optionalString(key: String): String =
    this[key] as? String ?: ""

// Firestore numbers may arrive as Double, Long, Int or Float
private fun Map<String, Any?>.requireFloat(key: String): Float =
    when (val value = this[key]) {
        is Double -> value.toFloat()
        is Long -> value.toFloat()
        is Int -> value.toFloat()
        is Float -> value
        else -> error("Missing number for $key")
    }

/**
 * Any value that is not one of the four number types gives the default, including a numeric string
 * such as "1.5" or an explicit null.
 */
private fun Map<String, Any?>.optionalFloat(key: String, default: Float): Float =
    when (val value = this[key]) {
        is Double -> value.toFloat()
        is Long -> value.toFloat()
        is Int -> value.toFloat()
        is Float -> value
        else -> default
    }
