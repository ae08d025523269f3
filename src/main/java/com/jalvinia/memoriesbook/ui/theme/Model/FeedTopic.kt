package com.jalvinia.memoriesbook.ui.theme.Model

/**
 * One selectable topic in a [FeedItem.TopicChips] row.
 */
data class FeedTopic(
    val id: String = "",
    val name: String = "",
)
