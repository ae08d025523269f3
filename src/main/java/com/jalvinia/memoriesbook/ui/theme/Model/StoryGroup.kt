/*
 * Bundles one user's stories for display. The group id, name and avatar default to that user's
 * uid, username and photo unless they are passed in.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.firestore.Exclude

data class StoryGroup(
    val user: Users,
    val stories: List<Story>,
    val hasUnseenStories: Boolean = true,
    val groupType: StoryGroupType = StoryGroupType.USER,
    val groupId: String = user.uid,
    val displayName: String = user.username,
    val displayAvatarUrl: String? = user.photoUrl,
    val accentToken: String = "",
    val resumeStoryId: String? = null
) {
    @Exclude
    fun isSystemGroup(): Boolean = groupType == StoryGroupType.SYSTEM
}
