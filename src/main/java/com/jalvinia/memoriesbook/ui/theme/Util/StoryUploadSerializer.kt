/*
 * Turns story media items and overlay items into JSON array strings for upload, and reads them
 * back. Media items round-trip through encodeMediaItems and decodeMediaItems into flat
 * StoryUploadMediaItem records, with defaults filling any missing keys. Overlays are flattened per
 * subtype by overlayToMap before encoding, and they decode only into generic key/value maps, never
 * back into overlay objects. Both decoders return an empty list for null or blank input and let a
 * JSONException escape on malformed text.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import androidx.compose.ui.graphics.toArgb
import com.jalvinia.memoriesbook.ui.theme.Model.GiphyOverlayItem
import com.jalvinia.memoriesbook.ui.theme.Model.LocationOverlayItem
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryPostOverlayItem
import com.jalvinia.memoriesbook.ui.theme.Model.MusicOverlayItem
import com.jalvinia.memoriesbook.ui.theme.Model.OverlayItem
import com.jalvinia.memoriesbook.ui.theme.Model.StickerOverlayItem
import com.jalvinia.memoriesbook.ui.theme.Model.StoryMediaItem
import com.jalvinia.memoriesbook.ui.theme.Model.TextOverlayItem
import com.jalvinia.memoriesbook.ui.theme.Model.TimeOverlayItem
import org.json.JSONArray
import org.json.JSONObject

object StoryUploadSerializer {

    /**
     * Decoded media item made only of strings and doubles, with no link back to the editor's
     * StoryMediaItem.
     */
    data class StoryUploadMediaItem(
        val source: String,
        val mediaType: String,
        val zoom: Double,
        val offsetX: Double,
        val offsetY: Double,
        val rotation: Double,
        val filterName: String,
        val contentScaleMode: String
    )

    /**
     * Writes one JSON object per item, in list order; an empty list encodes as "[]".
     */
    fun encodeMediaItems(items: List<StoryMediaItem>): String {
        val array = JSONArray()
        items.forEach { item ->
            array.put(
                JSONObject().apply {
                    put("source", item.source)
                    put("mediaType", item.mediaType)
                    put("zoom", item.zoom)
                    put("offsetX", item.offsetX)
                    put("offsetY", item.offsetY)
                    put("rotation", item.rotation)
                    put("filterName", item.filterName)
                    put("contentScaleMode", item.contentScaleMode)
                }
            )
        }
        return array.toString()
    }

    /**
     * Missing keys take defaults: mediaType "image", zoom 1.0, offsets and rotation 0.0,
     * filterName "none", contentScaleMode "fit", and source becomes an empty string. Any array
     * element that is not an object makes getJSONObject throw, which fails the whole decode.
     */
    fun decodeMediaItems(json: String?): List<StoryUploadMediaItem> {
        if (json.isNullOrBlank()) return emptyList()
        val array = JSONArray(json)
        return (0 until array.length()).map { index ->
            val item = array.getJSONObject(index)
            StoryUploadMediaItem(
                source = item.optString("source"),
                mediaType = item.optString("mediaType", "image"),
                zoom = item.optDouble("zoom", 1.0),
                offsetX = item.optDouble("offsetX", 0.0),
                offsetY = item.optDouble("offsetY", 0.0),
                rotation = item.optDouble("rotation", 0.0),
                filterName = item.optString("filterName", "none"),
                contentScaleMode = item.optString("contentScaleMode", "fit")
            )
        }
    }

    /**
     * Each overlay goes through overlayToMap, so the key set and the "type" tag for every subtype
     * are defined there.
     */
    fun encodeOverlays(overlays: List<OverlayItem>): String {
        val array = JSONArray()
        overlays.forEach { overlay ->
            array.put(JSONObject(overlayToMap(overlay)))
        }
        return array.toString()
    }

    /**
     * Values stay as the JSON parser produced them, so callers should read numbers as Number
     * rather than cast them to Double, because whole values such as 1.0 may come back as integers.
     */
    fun decodeOverlaysToMaps(json: String?): List<Map<String, Any>> {
        if (json.isNullOrBlank()) return emptyList()
        val array = JSONArray(json)
        return (0 until array.length()).map { index ->
            val obj = array.getJSONObject(index)
            obj.keys().asSequence().associateWith { key -> obj.get(key) }
        }
    }

    /**
     * Every map carries a "type" tag, the id, and positionX, positionY, scale and rotation widened
     * to Double; readers of decodeOverlaysToMaps depend on these key names. Colors are written as
     * 8-digit ARGB hex, so opaque red becomes "#FFFF0000". A memory post is copied in as flat
     * author, comment and media fields, keeping only its first media URL, or an empty string when
     * it has none. The when has no else branch, so it compiles only while these branches cover
     * every OverlayItem type.
     */
    fun overlayToMap(overlay: OverlayItem): Map<String, Any> = when (overlay) {
        is TextOverlayItem -> mapOf(
            "type" to "text",
            "id" to overlay.id,
            "text" to overlay.text,
            "color" to String.format("#%08X", overlay.color.toArgb()),
            "positionX" to overlay.position.x.toDouble(),
            "positionY" to overlay.position.y.toDouble(),
            "scale" to overlay.scale.toDouble(),
            "rotation" to overlay.rotation.toDouble()
        )
        is StickerOverlayItem -> mapOf(
            "type" to "sticker",
            "id" to overlay.id,
            "sticker" to overlay.sticker,
            "positionX" to overlay.position.x.toDouble(),
            "positionY" to overlay.position.y.toDouble(),
            "scale" to overlay.scale.toDouble(),
            "rotation" to overlay.rotation.toDouble()
        )
        is MusicOverlayItem -> mapOf(
            "type" to "music",
            "id" to overlay.id,
            "title" to overlay.title,
            "artist" to overlay.artist,
            "accentColor" to String.format("#%08X", overlay.accentColor.toArgb()),
            "positionX" to overlay.position.x.toDouble(),
            "positionY" to overlay.position.y.toDouble(),
            "scale" to overlay.scale.toDouble(),
            "rotation" to overlay.rotation.toDouble()
        )
        is MemoryPostOverlayItem -> mapOf(
            "type" to "memory_post",
            "id" to overlay.id,
            "postId" to overlay.post.documentId,
            "postAuthorId" to overlay.post.authorId,
            "postAuthorUsername" to overlay.post.authorUsername,
            "postAuthorPhotoUrl" to overlay.post.authorPhotoUrl,
            "postComment" to overlay.post.comment,
            "postMediaType" to overlay.post.mediaType,
            "postMediaUrl" to (overlay.post.mediaUrls.firstOrNull() ?: ""),
            "positionX" to overlay.position.x.toDouble(),
            "positionY" to overlay.position.y.toDouble(),
            "scale" to overlay.scale.toDouble(),
            "rotation" to overlay.rotation.toDouble()
        )
        is LocationOverlayItem -> mapOf(
            "type" to "location",
            "id" to overlay.id,
            "locationName" to overlay.locationName,
            "positionX" to overlay.position.x.toDouble(),
            "positionY" to overlay.position.y.toDouble(),
            "scale" to overlay.scale.toDouble(),
            "rotation" to overlay.rotation.toDouble()
        )
        is TimeOverlayItem -> mapOf(
            "type" to "time",
            "id" to overlay.id,
            "timeText" to overlay.timeText,
            "positionX" to overlay.position.x.toDouble(),
            "positionY" to overlay.position.y.toDouble(),
            "scale" to overlay.scale.toDouble(),
            "rotation" to overlay.rotation.toDouble()
        )
        is GiphyOverlayItem -> mapOf(
            "type" to "giphy",
            "id" to overlay.id,
            "gifUrl" to overlay.gifUrl,
            "positionX" to overlay.position.x.toDouble(),
            "positionY" to overlay.position.y.toDouble(),
            "scale" to overlay.scale.toDouble(),
            "rotation" to overlay.rotation.toDouble()
        )
    }
}
