/*
 * Builds shareable web links for posts, comments, profiles, memories and stories from one lazily
 * parsed base URI, and wraps them in share text. Each share-text builder uses the most specific
 * link that its non-blank ids allow, and otherwise falls back to the download page. Every link
 * builder goes through buildUrl, which skips blank path segments and drops null or blank query
 * values. sharePlainText then passes any such text to the system share chooser.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Story

object AppWebLinks {
    /**
     * The URI is parsed on first use, and trailing slashes are removed before parsing so the base
     * path does not end with a slash.
     */
    private val baseUri: Uri by lazy {
        val rawBaseUrl = "https://links.example".trim().ifBlank { "https://links.example" }
        Uri.parse(rawBaseUrl.trimEnd('/'))
    }

    fun downloadPageUrl(): String = buildUrl("download")

    fun buildPostUrl(postId: String): String = buildUrl("post", postId)

    fun buildCommentUrl(postId: String, commentId: String): String =
        buildUrl("post", postId, "comment", commentId)

    fun buildProfileUrl(userId: String): String = buildUrl("profile", userId)

    fun buildMemoryUrl(entryId: String): String = buildUrl("memory", entryId)

    fun buildStoryUrl(userId: String, storyId: String? = null): String =
        buildUrl("story", userId, queryParams = mapOf("storyId" to storyId))

    fun buildPostShareText(post: Posts): String {
        val description = post.comment.ifBlank { "Memories Book'taki bu anıya göz at." }
        val url = post.documentId.takeIf { it.isNotBlank() }?.let(::buildPostUrl) ?: downloadPageUrl()
        return "$description\n\n$url"
    }

    fun buildCommentShareText(post: Posts, comment: Comments): String {
        val description = comment.comment.ifBlank { "Memories Book'taki bu yoruma göz at." }
        // The comment link needs both ids to be non-blank, the post link needs only the post id,
        // and otherwise the download page is used.
        val url = when {
            post.documentId.isNotBlank() && comment.documentId.isNotBlank() ->
                buildCommentUrl(post.documentId, comment.documentId)
            post.documentId.isNotBlank() -> buildPostUrl(post.documentId)
            else -> downloadPageUrl()
        }
        return "$description\n\n$url"
    }

    fun buildStoryShareText(story: Story, username: String? = null): String {
        val authorName = username?.takeIf { it.isNotBlank() } ?: "bu kullanıcının"
        val url = if (story.userId.isNotBlank()) {
            buildStoryUrl(story.userId, story.storyId.takeIf { it.isNotBlank() })
        } else {
            downloadPageUrl()
        }
        return "$authorName hikâyesine göz at.\n\n$url"
    }

    fun buildProfileShareText(username: String?, userId: String): String {
        val name = username?.takeIf { it.isNotBlank() }?.let { "@$it" } ?: "bu"
        val url = if (userId.isNotBlank()) buildProfileUrl(userId) else downloadPageUrl()
        return "$name profilini Timofy'da keşfet.\n\n$url"
    }

    fun resolveExternalUrl(rawUrl: String?): String {
        val value = rawUrl?.trim().orEmpty()
        if (value.isBlank()) return downloadPageUrl()
        // Absolute http or https URLs are returned unchanged, and the scheme is matched
        // case-insensitively.
        if (value.startsWith("http://", ignoreCase = true) || value.startsWith("https://", ignoreCase = true)) {
            return value
        }

        // Relative paths are resolved against the app's base URL
        val normalizedPath = if (value.startsWith("/")) value else "/$value"
        // encodedPath replaces any path on the base rather than appending to it, so "img/1" yields
        // the base scheme and host with the path /img/1.
        return baseUri.buildUpon()
            .encodedPath(normalizedPath)
            .build()
            .toString()
    }

    fun sharePlainText(
        context: Context,
        text: String,
        chooserTitle: String? = null
    ) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_TEXT, text)
            type = "text/plain"
        }
        // The chooser is always shown instead of launching a default app directly.
        context.startActivity(Intent.createChooser(intent, chooserTitle))
    }

    private fun buildUrl(
        vararg pathSegments: String,
        queryParams: Map<String, String?> = emptyMap()
    ): String {
        // clearQuery drops any query on the base URI, so only the given parameters appear.
        val uriBuilder = baseUri.buildUpon().clearQuery()
        // Blank segments are skipped, so buildPostUrl("") yields base/post and not a path with an
        // empty segment.
        pathSegments.forEach { segment ->
            if (segment.isNotBlank()) {
                uriBuilder.appendPath(segment)
            }
        }
        // Parameters follow the map's iteration order, and null or blank values are left out
        // entirely.
        queryParams.forEach { (key, value) ->
            if (!value.isNullOrBlank()) {
                uriBuilder.appendQueryParameter(key, value)
            }
        }
        return uriBuilder.build().toString()
    }
}
