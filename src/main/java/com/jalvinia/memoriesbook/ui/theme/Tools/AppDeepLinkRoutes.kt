/*
 * Turns notification extras and incoming URIs into navigation route strings, and builds the route
 * string for each screen. fromIntent reads extras first and only then the intent's data URI.
 * fromUri tries path-style links before falling back to query parameters. Both sources are packed
 * into a NotificationRoutePayload for fromPayload, which returns either a chat route or a
 * notification_open route that carries the payload fields along. Path segments and query values
 * pass through encodeForRoute, and only buildProfileRoute reads outside state, namely the
 * signed-in user.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryBookOpenTarget
import com.google.firebase.auth.FirebaseAuth

import java.net.URLEncoder

object AppDeepLinkRoutes {

    fun fromIntent(intent: Intent?): String? {
        // Extras that yield no route do not stop the lookup, so the data URI is still tried.
        fromExtras(intent?.extras)?.let { return it }
        return intent?.data?.let(::fromUri)
    }

    fun fromExtras(extras: Bundle?): String? {
        if (extras == null) return null

        // The chat partner key is read as snake_case first and camelCase second; fromUri checks
        // the two in the opposite order.
        return fromPayload(
            NotificationRoutePayload(
                memoryBookEntryId = extras.getString("memoryBookEntryId"),
                sourceType = extras.getString("sourceType"),
                friendId = extras.getString("friendId"),
                postId = extras.getString("postId"),
                messageId = extras.getString("messageId"),
                commentId = extras.getString("commentId"),
                chatPartnerId = extras.getString("chat_partner_id")
                    ?: extras.getString("chatPartnerId"),
                targetParentCommentId = extras.getString("targetParentCommentId"),
                notifType = extras.getString("notificationType")
            )
        )
    }

    fun fromUri(uri: Uri): String? {
        fromCanonicalUri(uri)?.let { return it }
        return fromPayload(
            NotificationRoutePayload(
                memoryBookEntryId = uri.getQueryParameter("memoryBookEntryId"),
                sourceType = uri.getQueryParameter("sourceType"),
                friendId = uri.getQueryParameter("friendId"),
                postId = uri.getQueryParameter("postId"),
                messageId = uri.getQueryParameter("messageId"),
                commentId = uri.getQueryParameter("commentId"),
                chatPartnerId = uri.getQueryParameter("chatPartnerId")
                    ?: uri.getQueryParameter("chat_partner_id"),
                targetParentCommentId = uri.getQueryParameter("targetParentCommentId"),
                notifType = uri.getQueryParameter("notificationType")
            )
        )
    }

    /**
     * Checks run in priority order. A payload with friendId f1, messageId m1, sourceType post and
     * postId p1 skips the first chat check because of its source type, and then gets the resolver
     * route because postId is set.
     */
    fun fromPayload(payload: NotificationRoutePayload): String? {
        if (!payload.memoryBookEntryId.isNullOrBlank()) {
            return buildNotificationResolverRoute(payload)
        }

        // Lowercasing lets values such as Chat or MESSAGE match the checks below.
        val sourceType = payload.sourceType?.lowercase()
        val friendId = payload.friendId
        val messageId = payload.messageId

        if (!friendId.isNullOrBlank() && !messageId.isNullOrBlank()) {
            if (sourceType.isNullOrBlank() || sourceType == "chat" || sourceType == "message") {
                return buildChatRoute(friendId, messageId)
            }
        }

        if (!payload.postId.isNullOrBlank()) {
            return buildNotificationResolverRoute(payload)
        }

        // Reached when a source type other than chat or message is given and there is no postId,
        // so a friend and message pair still opens the chat.
        if (!friendId.isNullOrBlank() && !messageId.isNullOrBlank()) {
            return buildChatRoute(friendId, messageId)
        }

        // The partner fallback may pass a null or blank messageId, which buildChatRoute leaves
        // out.
        payload.chatPartnerId
            ?.takeIf { it.isNotBlank() }
            ?.let { return buildChatRoute(it, messageId) }

        return null
    }

    fun buildPostRoute(
        postId: String,
        openComments: Boolean = false,
        targetCommentId: String? = null,
        targetParentCommentId: String? = null
    ): String {
        // openComments is always written, so the question mark below is always followed by at
        // least one parameter.
        val query = buildList {
            add("openComments=$openComments")
            appendQuery("targetCommentId", targetCommentId)
            appendQuery("targetParentCommentId", targetParentCommentId)
        }
        // For example, postId "a b" with defaults gives post_detail/a%20b?openComments=false.
        return "post_detail/${postId.encodeForRoute()}?${query.joinToString("&")}"
    }

    fun buildMediaViewerRoute(
        postId: String,
        initialIndex: Int = 0,
        openComments: Boolean = false,
        targetCommentId: String? = null,
        targetParentCommentId: String? = null,
        initialSeekPositionMs: Long? = null
    ): String {
        val query = buildList {
            add("openComments=$openComments")
            appendQuery("targetCommentId", targetCommentId)
            appendQuery("targetParentCommentId", targetParentCommentId)
            appendQuery("initialSeekPositionMs", initialSeekPositionMs?.toString())
        }
        // initialIndex is an Int, so it is placed in the path without encoding.
        return "media_viewer/${postId.encodeForRoute()}/$initialIndex?${query.joinToString("&")}"
    }

    fun buildMemoryBookDetailRoute(entryId: String): String =
        "memory_book_detail/${entryId.encodeForRoute()}"

    fun buildHashtagRoute(tag: String): String =
        "explore/hashtag/${tag.encodeForRoute()}"

    fun buildProfileRoute(userId: String): String {
        val currentUserId = FirebaseAuth.getInstance().currentUser?.uid
        // The signed-in user's own id becomes "me". With no signed-in user the given id is kept.
        val resolvedId = if (!currentUserId.isNullOrBlank() && currentUserId == userId) {
            "me"
        } else {
            userId
        }
        return "profile_screen/${resolvedId.encodeForRoute()}"
    }

    fun buildStoryViewerRoute(
        userId: String,
        initialStoryId: String? = null,
        groupIds: List<String> = emptyList()
    ): String {
        val query = buildList {
            appendQuery("initialStoryId", initialStoryId)
            // Blank ids are dropped before joining. An empty joined string becomes null, so the
            // parameter is left out. For example, a, blank, b gives groupIds=a%2Cb, since the
            // comma is encoded too.
            appendQuery(
                "groupIds",
                groupIds.filter { it.isNotBlank() }.joinToString(",").takeIf { it.isNotBlank() }
            )
        }
        // The question mark is added only when at least one optional parameter survived.
        val suffix = if (query.isEmpty()) "" else "?${query.joinToString("&")}"
        return "story_viewer/${userId.encodeForRoute()}$suffix"
    }

    fun buildMemoryGameSelectRoute(friendId: String, mode: String, gameId: String? = null): String {
        val query = buildList {
            // mode is always added, even when it is blank.
            add("mode=${mode.encodeForRoute()}")
            appendQuery("gameId", gameId)
        }
        return "memory_game_select/${friendId.encodeForRoute()}?${query.joinToString("&")}"
    }

    /**
     * Post and Video targets both open comments at the target comment. Video also passes its
     * timestamp as the seek position.
     */
    fun routeForMemoryBookTarget(target: MemoryBookOpenTarget): String = when (target) {
        is MemoryBookOpenTarget.Chat -> buildChatRoute(target.friendId, target.messageId)
        is MemoryBookOpenTarget.Post -> buildPostRoute(target.postId, openComments = true, targetCommentId = target.commentId)
        is MemoryBookOpenTarget.Video -> buildMediaViewerRoute(
            postId = target.postId,
            openComments = true,
            targetCommentId = target.commentId,
            initialSeekPositionMs = target.timestampMs
        )
        is MemoryBookOpenTarget.Detail -> buildMemoryBookDetailRoute(target.entryId)
    }

    fun buildChatRoute(friendId: String, targetMessageId: String? = null): String {
        // A blank message id produces no query, leaving only the bare chat path.
        val messageQuery = targetMessageId
            ?.takeIf { it.isNotBlank() }
            ?.let { "?targetMessageId=${it.encodeForRoute()}" }
            .orEmpty()
        return "chat_screen/${friendId.encodeForRoute()}$messageQuery"
    }

    /**
     * Null or blank values add nothing, which is how optional parameters are dropped from every
     * builder.
     */
    private fun MutableList<String>.appendQuery(key: String, value: String?) {
        if (!value.isNullOrBlank()) {
            add("$key=${value.encodeForRoute()}")
        }
    }

    fun buildNotificationResolverRoute(payload: NotificationRoutePayload): String {
        val query = buildList {
            appendQuery("memoryBookEntryId", payload.memoryBookEntryId)
            appendQuery("sourceType", payload.sourceType)
            appendQuery("friendId", payload.friendId)
            appendQuery("postId", payload.postId)
            appendQuery("messageId", payload.messageId)
            appendQuery("commentId", payload.commentId)
            appendQuery("targetParentCommentId", payload.targetParentCommentId)
            appendQuery("notificationType", payload.notifType)
        }
        // With every field blank this returns the bare notification_open route.
        return if (query.isEmpty()) "notification_open" else "notification_open?${query.joinToString("&")}"
    }

    /**
     * URLEncoder writes spaces as plus signs. Swapping them for %20 is safe because a literal plus
     * in the input is already written as %2B.
     */
    private fun String.encodeForRoute(): String =
        URLEncoder.encode(this, Charsets.UTF_8.name()).replace("+", "%20")

    private fun fromCanonicalUri(uri: Uri): String? {
        // Blank segments are removed, so a doubled slash in the path does not shift the positions
        // read below. The first segment is compared case-insensitively.
        val segments = uri.pathSegments.filter { it.isNotBlank() }
        if (segments.isEmpty()) return null

        return when (segments.first().lowercase()) {
            "post" -> {
                // For example, /post/p1/comment/c9 gives notification_open?postId=p1&commentId=c9.
                // Without a fourth segment the comment id is null and gets dropped.
                val postId = segments.getOrNull(1) ?: return null
                if (segments.getOrNull(2).equals("comment", ignoreCase = true)) {
                    buildNotificationResolverRoute(
                        NotificationRoutePayload(
                            postId = postId,
                            commentId = segments.getOrNull(3),
                            targetParentCommentId = uri.getQueryParameter("targetParentCommentId")
                        )
                    )
                } else {
                    // A third segment other than comment is ignored, and the link opens the post
                    // alone.
                    buildNotificationResolverRoute(
                        NotificationRoutePayload(
                            postId = postId
                        )
                    )
                }
            }

            "profile" -> segments.getOrNull(1)?.let(::buildProfileRoute)
            "story" -> segments.getOrNull(1)?.let {
                // The initial story comes from the storyId query parameter, not from the path.
                buildStoryViewerRoute(
                    userId = it,
                    initialStoryId = uri.getQueryParameter("storyId")
                )
            }

            "memory" -> segments.getOrNull(1)?.let(::buildMemoryBookDetailRoute)
            else -> null
        }
    }
}
