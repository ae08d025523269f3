/*
 * Adapts a NavController into a (FeedTopic) -> Unit callback, exposed through topicChipAction,
 * that navigates to the hashtag route built from the topic's name.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.FeedTopic
import com.jalvinia.memoriesbook.ui.theme.Tools.AppDeepLinkRoutes

private class HashtagNavigation(
    private val navController: NavController,
) : (FeedTopic) -> Unit {
    override fun invoke(topic: FeedTopic) {
        navController.navigate(AppDeepLinkRoutes.buildHashtagRoute(topic.name))
    }
}

internal fun topicChipAction(navController: NavController): (FeedTopic) -> Unit = HashtagNavigation(navController)
