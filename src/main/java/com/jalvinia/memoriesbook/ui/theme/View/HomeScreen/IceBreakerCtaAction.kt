/*
 * Builds the click handler for an ice-breaker call-to-action card, which passes the card's deep
 * link to navigateToColdStartTarget.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.FeedItem

private class IceBreakerCtaAction(
    private val navController: NavController,
    private val feedItem: FeedItem
) : () -> Unit {
    override fun invoke() {
        // The cast runs on each click, so feedItem must be FeedItem.IceBreakerCta or the click
        // throws ClassCastException.
        navigateToColdStartTarget(
            navController = navController,
            deepLink = (feedItem as FeedItem.IceBreakerCta).iceBreaker.deepLink
        )
    }
}

internal fun iceBreakerAction(navController: NavController, feedItem: FeedItem): () -> Unit = IceBreakerCtaAction(navController, feedItem)
