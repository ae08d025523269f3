/*
 * Turns a notification or deep link payload into a navigation route and goes there. resolve runs
 * once per payload inside produceState, and the screen shows a spinner until it returns. It checks
 * a memory book entry first, then a post, then a chat partner, and falls back to home. A Route
 * result navigates and removes the resolver from the back stack. A Gone result shows its message
 * as a button that goes back.
 */
package com.jalvinia.memoriesbook.ui.theme.View

import android.app.Application
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Repository.HomeRepository
import com.jalvinia.memoriesbook.ui.theme.Tools.AppDeepLinkRoutes
import com.jalvinia.memoriesbook.ui.theme.Tools.NotificationRoutePayload
import com.jalvinia.memoriesbook.ui.theme.ViewModel.MemoryBookViewModel

/** Where a notification or link leads once its target is known, or why it leads nowhere. */
private sealed interface ResolvedTarget {
    data class Route(val route: String) : ResolvedTarget
    data class Gone(val message: String) : ResolvedTarget
}

/**
 * Opens what a notification or link points at: a memory book entry's source, a post (a video one
 * in the media viewer) at the named comment, or a chat at the named message. The resolver leaves
 * the back stack once it has moved on.
 */
@Composable
fun NotificationResolverScreen(navController: NavController, payload: NotificationRoutePayload) {
    val app = LocalContext.current.applicationContext as Application
    // produceState starts at null and runs resolve again whenever payload changes. While the
    // target is null, the spinner stays on screen.
    val target by produceState<ResolvedTarget?>(null, payload) { value = resolve(app, payload) }
    LaunchedEffect(target) {
        // Only a Route navigates. Gone and null return early and leave the screen as it is.
        val route = (target as? ResolvedTarget.Route)?.route ?: return@LaunchedEffect
        // popUpTo "notification_open" with inclusive removes the resolver itself, so pressing back
        // from the target does not land on it.
        navController.navigate(route) { popUpTo("notification_open") { inclusive = true } }
    }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        when (val shown = target) {
            is ResolvedTarget.Gone -> TextButton(onClick = { navController.popBackStack() }) { Text(shown.message) }
            else -> CircularProgressIndicator()
        }
    }
}

private suspend fun resolve(app: Application, payload: NotificationRoutePayload): ResolvedTarget {
    // The early returns fix the priority. A non-blank memoryBookEntryId wins even when the payload
    // also names a post or a chat.
    payload.memoryBookEntryId?.takeIf { it.isNotBlank() }?.let { entryId ->
        return ResolvedTarget.Route(AppDeepLinkRoutes.routeForMemoryBookTarget(MemoryBookViewModel().resolveOpenTarget(entryId)))
    }
    payload.postId?.takeIf { it.isNotBlank() }?.let { postId ->
        val post = HomeRepository(app).getPostById(postId).getOrNull() ?: return ResolvedTarget.Gone("Bu gönderi artık mevcut değil.")
        // Comments open only when a non-blank commentId came with the payload. The comment and
        // parent comment ids are passed to the route either way.
        val openComments = !payload.commentId.isNullOrBlank()
        return ResolvedTarget.Route(
            if (post.mediaType == "video") {
                AppDeepLinkRoutes.buildMediaViewerRoute(postId, openComments = openComments, targetCommentId = payload.commentId, targetParentCommentId = payload.targetParentCommentId)
            } else {
                AppDeepLinkRoutes.buildPostRoute(postId, openComments = openComments, targetCommentId = payload.commentId, targetParentCommentId = payload.targetParentCommentId)
            }
        )
    }
    // The elvis falls back only on null. For example, friendId "" with chatPartnerId set yields a
    // blank value, which takeIf turns into null, so no chat route is built.
    val friendId = (payload.friendId ?: payload.chatPartnerId)?.takeIf { it.isNotBlank() }
    if (friendId != null) return ResolvedTarget.Route(AppDeepLinkRoutes.buildChatRoute(friendId, payload.messageId))
    return ResolvedTarget.Route("home_screen")
}
