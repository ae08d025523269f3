/*
 * Converts a list of story media items to a URI-encoded JSON array string and back. Floats are
 * stored as doubles and turned back into floats when read.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import android.net.Uri
import com.jalvinia.memoriesbook.ui.theme.Model.StoryMediaItem
import org.json.JSONArray
import org.json.JSONObject

fun encodeStoryMediaPayload(items: List<StoryMediaItem>): String {
    val jsonArray = JSONArray()
    items.forEach { item ->
        jsonArray.put(
            JSONObject()
                .put("source", item.source)
                .put("mediaType", item.mediaType)
                .put("zoom", item.zoom.toDouble())
                .put("offsetX", item.offsetX.toDouble())
                .put("offsetY", item.offsetY.toDouble())
                .put("rotation", item.rotation.toDouble())
                .put("filterName", item.filterName)
                .put("contentScaleMode", item.contentScaleMode)
        )
    }
    // Uri.encode escapes characters such as braces, quotes and colons, so the JSON can be placed
    // inside a URI.
    return Uri.encode(jsonArray.toString())
}

fun decodeStoryMediaPayload(encodedPayload: String?): List<StoryMediaItem> {
    // Null, empty or whitespace-only input yields an empty list. Malformed JSON still throws from
    // the JSONArray constructor.
    if (encodedPayload.isNullOrBlank()) return emptyList()
    val decodedJson = Uri.decode(encodedPayload)
    val jsonArray = JSONArray(decodedJson)
    val result = mutableListOf<StoryMediaItem>()
    for (index in 0 until jsonArray.length()) {
        // Entries that are not objects, or that lack a non-blank source, are dropped instead of
        // failing the whole list.
        val item = jsonArray.optJSONObject(index) ?: continue
        val source = item.optString("source").takeIf { it.isNotBlank() } ?: continue
        // Missing fields fall back to defaults: image type, zoom 1, zero offsets and rotation,
        // filter none and scale mode fill.
        result += StoryMediaItem(
            source = source,
            mediaType = item.optString("mediaType", "image"),
            zoom = item.optDouble("zoom", 1.0).toFloat(),
            offsetX = item.optDouble("offsetX", 0.0).toFloat(),
            offsetY = item.optDouble("offsetY", 0.0).toFloat(),
            rotation = item.optDouble("rotation", 0.0).toFloat(),
            filterName = item.optString("filterName", "none"),
            contentScaleMode = item.optString("contentScaleMode", "fill")
        )
    }
    return result
}
