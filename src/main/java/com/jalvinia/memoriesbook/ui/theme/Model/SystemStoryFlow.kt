/*
 * Bundles a campaign with its stories, and hasUnseenStories defaults to true exactly when stories
 * is non-empty.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

data class SystemStoryFlow(
    val campaignId: String,
    val campaign: SystemStoryCampaign,
    val stories: List<Story>,
    val accentToken: String,
    val resumeStoryId: String? = null,
    val hasUnseenStories: Boolean = stories.isNotEmpty()
) {
    /**
     * Builds a SYSTEM group under a fixed __system__ user and id, passing the campaign name, or
     * Sistem if that name is blank.
     */
    fun asStoryGroup(): StoryGroup {
        return StoryGroup(
            Users("__system__", "Sistem", null),
            stories,
            hasUnseenStories,
            StoryGroupType.SYSTEM,
            "__system__",
            campaign.name.ifBlank { "Sistem" },
            null,
            accentToken,
            resumeStoryId
        )
    }
}
