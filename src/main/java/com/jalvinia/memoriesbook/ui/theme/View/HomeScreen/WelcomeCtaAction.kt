/*
 * Builds the click handler for the welcome card, passing its call-to-action deep link to
 * navigateToColdStartTarget.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.FeedItem

private class WelcomeCtaAction(
    private val navController: NavController,
    private val feedItem: FeedItem
) : () -> Unit {
    override fun invoke() {
        // feedItem must be FeedItem.Welcome; the cast runs on each click and throws
        // ClassCastException otherwise.
        navigateToColdStartTarget(
            navController = navController,
            deepLink = (feedItem as FeedItem.Welcome).welcome.ctaDeepLink
        )
    }
}

internal fun welcomeAction(navController: NavController, feedItem: FeedItem): () -> Unit = WelcomeCtaAction(navController, feedItem)
