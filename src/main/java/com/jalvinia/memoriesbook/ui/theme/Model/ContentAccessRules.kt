/*
 * Extension checks that decide whether a viewer may see a post or a comment. A blank viewer id is
 * rejected first, then the owner passes, and only after that is the trimmed, lowercased visibility
 * string consulted.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

fun Posts.canBeViewedBy(
    viewerId: String,
    closeFriendUserIds: Set<String> = emptySet()
): Boolean {
    if (viewerId.isBlank()) return false
    if (authorId == viewerId) return true

    // Any unrecognised visibility value is treated as public.
    return when (visibility.trim().lowercase()) {
        "close_friends" -> visibleTo.contains(viewerId) || viewerId in closeFriendUserIds
        "private" -> visibleTo.contains(viewerId)
        else -> true
    }
}

fun Comments.canBeViewedBy(
    viewerId: String,
    postAuthorId: String? = null
): Boolean {
    if (viewerId.isBlank()) return false
    // The post's author can see every comment on it.
    if (userId == viewerId || postAuthorId == viewerId) return true

    // For example, visibility "public" with visibleTo ["a"] hides the comment from viewer "b".
    return when (visibility.trim().lowercase()) {
        "private" -> visibleTo.contains(viewerId)
        "public", "" -> visibleTo.isEmpty() || visibleTo.contains(viewerId)
        else -> visibleTo.isEmpty() || visibleTo.contains(viewerId)
    }
}
