package com.jalvinia.memoriesbook.ui.theme.Model

/**
 * One row in the feed list. Besides regular posts, the feed can hold
 * helper rows (nostalgia, welcome, topic chips, curated memories,
 * ice-breaker prompts).
 *
 * `itemKey` identifies a row across list updates; `contentType`
 * groups rows of the same shape.
 */
sealed interface FeedItem {
    /**
     * Each prefix keeps ids of different row kinds apart, so a post and a curated memory that both
     * have id "7" still get different keys, "post:7" and "curated:7".
     */
    val itemKey: String
    val contentType: String

    /** A regular post. */
    data class Organic(val post: Posts) : FeedItem {
        /**
         * Two posts with the same documentId, empty included, would get the same key.
         */
        override val itemKey: String get() = "post:${post.documentId}"
        override val contentType: String get() = "post"
    }

    /** A [DailyNostalgia] entry shown in the feed. */
    data class Nostalgia(val nostalgia: DailyNostalgia) : FeedItem {
        override val itemKey: String get() = "nostalgia:${nostalgia.id}"
        override val contentType: String get() = "nostalgia"
    }

    /** A [ColdStartWelcome] row; there is at most one, so its key is fixed. */
    data class Welcome(val welcome: ColdStartWelcome) : FeedItem {
        override val itemKey: String get() = "welcome"
        override val contentType: String get() = "welcome"
    }

    /** A row of selectable topic chips. */
    data class TopicChips(
        val topics: List<FeedTopic>,
        /** Slot index, keeps the item keys of several chip rows distinct. */
        val slot: Int = 0,
    ) : FeedItem {
        /**
         * Two chip rows left at the default slot 0 would both get the key "topics:0".
         */
        override val itemKey: String get() = "topics:$slot"
        override val contentType: String get() = "topicChips"
    }

    /** A [CuratedMemory] shown in the feed. */
    data class Curated(val memory: CuratedMemory) : FeedItem {
        override val itemKey: String get() = "curated:${memory.id}"
        override val contentType: String get() = "curated"
    }

    /** An [IceBreaker] prompt shown as a feed row. */
    data class IceBreakerCta(val iceBreaker: IceBreaker) : FeedItem {
        override val itemKey: String get() = "icebreaker:${iceBreaker.id}"
        override val contentType: String get() = "iceBreaker"
    }
}
