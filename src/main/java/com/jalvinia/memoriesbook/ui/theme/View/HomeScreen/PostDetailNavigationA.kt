/*
 * A no-argument callback that navigates to the post detail route, keyed by the stored post's
 * document id.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Model.Posts

class PostDetailNavigationA(
    private val navController: NavController,
    private val post: Posts
) : () -> Unit {
    override fun invoke() = navController.navigate("post_detail/${post.documentId}")
}
