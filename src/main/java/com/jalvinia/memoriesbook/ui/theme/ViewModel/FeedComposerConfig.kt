/*
 * Groups integer tuning values for composing a feed, each with a default, so callers override only
 * what they need.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

data class FeedComposerConfig(
    val firstIceBreakerAfter: Int = 3,

    val iceBreakerInterval: Int = 6,

    val topicChipsAfter: Int = 5,

    val nostalgiaInterval: Int = 4,

    val hybridOrganicPerCurated: Int = 2,

    val organicIceBreakerInterval: Int = 12,

    val organicFollowingThreshold: Int = 5,

    val organicPostThreshold: Int = 8
) {
    companion object {
        /**
         * Shared instance built from all defaults.
         */
        val Default = FeedComposerConfig()
    }
}
