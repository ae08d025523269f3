/*
 * Builds a handler that opens the media viewer for one post at a given media position.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

private class OpenMediaViewerAction(
    private val navController: NavController
) : (Posts, Int) -> Unit {
    override fun invoke(post: Posts, mediaIndex: Int) {
        // The route carries the post's documentId and the index, e.g. post abc at index 2 gives
        // media_viewer/abc/2.
        navController.navigate("media_viewer/${post.documentId}/$mediaIndex")
    }
}

internal fun postProfileAction(navController: NavController): (Posts, Int) -> Unit = OpenMediaViewerAction(navController)
