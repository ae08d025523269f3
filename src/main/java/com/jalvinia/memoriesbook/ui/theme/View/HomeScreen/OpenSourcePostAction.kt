/*
 * Builds the click handler for a curated feed card, which opens the post that the curated memory
 * came from.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.FeedItem
import com.jalvinia.memoriesbook.ui.theme.Tools.AppDeepLinkRoutes

private class OpenSourcePostAction(
    private val feedItem: FeedItem,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        // The cast runs on each click, so feedItem must be FeedItem.Curated or this throws
        // ClassCastException.
        val sourcePostId = (feedItem as FeedItem.Curated).memory.sourcePostId
        // A blank or whitespace-only source id means there is no source post, so the click does
        // nothing.
        if (sourcePostId.isNotBlank()) {
            navController.navigate(AppDeepLinkRoutes.buildPostRoute(sourcePostId))
        }
    }
}

internal fun curatedAction(feedItem: FeedItem, navController: NavController): () -> Unit = OpenSourcePostAction(feedItem, navController)
