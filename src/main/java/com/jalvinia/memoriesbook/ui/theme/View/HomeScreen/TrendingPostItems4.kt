/*
 * Renders the trending post card for the post at a given index. A tap on it opens that post's
 * detail screen, with its documentId in the route.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Model.Posts

class TrendingPostItems4(
    private val items: List<Posts>,
    private val navController: NavController
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val post = items[index]
        TrendingPostCard(
            post = post,
            onClick = { navController.navigate("post_detail/${post.documentId}") }
        )
    }
}
