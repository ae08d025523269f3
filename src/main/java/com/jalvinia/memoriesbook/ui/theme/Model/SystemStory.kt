/*
 * Turns a system campaign item into a Story under the fixed system user id. The story id joins the
 * campaign and document ids, so campaign "c1" and document "d2" give "system:c1_d2".
 */
package com.jalvinia.memoriesbook.ui.theme.Model

const val SYSTEM_STORY_USER_ID = "__system__"

fun SystemStoryItem.toStory(
    campaignId: String,
    documentId: String
): Story {
    val normalizedRingToken = SystemStoryRingColorToken.normalize(ringColorToken)
    // A blank media type is treated as "image".
    val resolvedType = mediaType.ifBlank { "image" }

    // Both timestamp and expiresAt take updatedAt, so the story's expiry equals its last update
    // time.
    return Story(
        storyId = "system:${campaignId}_${documentId}",
        userId = SYSTEM_STORY_USER_ID,
        storyUrl = mediaUrl,
        mediaType = resolvedType,
        layoutType = StoryLayoutType.SINGLE.key,
        mediaItems = if (resolvedType == "text_only" || mediaUrl.isBlank()) {
            // Text-only items and items with no URL get no media entries, so only their texts are
            // shown.
            emptyList()
        } else {
            // A single media entry with a neutral transform: zoom 1, no offset or rotation, no
            // filter and fill scaling.
            listOf(
                mapOf(
                    "url" to mediaUrl,
                    "mediaType" to resolvedType,
                    "zoom" to 1f,
                    "offsetX" to 0f,
                    "offsetY" to 0f,
                    "rotation" to 0f,
                    "filterName" to StoryMediaFilter.NONE.key,
                    "contentScaleMode" to "fill"
                )
            )
        },
        timestamp = updatedAt,
        expiresAt = updatedAt,
        sourceType = StorySourceType.SYSTEM.key,
        campaignId = campaignId,
        ringColorToken = normalizedRingToken,
        topText = topText,
        middleText = middleText,
        bottomText = bottomText,
        thumbnailUrl = thumbnailUrl
    )
}
