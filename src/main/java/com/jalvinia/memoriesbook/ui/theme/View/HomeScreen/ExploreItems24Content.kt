/*
 * Shows the post at a given index as a trending post card. Its click handler comes from
 * ExploreScreen4PostClick, built from the controller and that post.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

// Helper class for items 24
internal class ExploreItems24Content(private val items: List<Posts>, private val navController: NavController) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Remembered per controller and post, so recomposition reuses the handler until either
        // changes.
        val onClick = remember(navController, items[index]) {
            ExploreScreen4PostClick(navController, items[index])
        }
        TrendingPostCard(
            post = items[index],
            onClick = onClick
        )
    }
}
