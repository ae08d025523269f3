/*
 * Behaves the same as PostDetailNavigationA: invoking it navigates to post_detail with the stored
 * post's documentId.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Model.Posts

class PostDetailNavigationB(
    private val navController: NavController,
    private val post: Posts
) : () -> Unit {
    override fun invoke() = navController.navigate("post_detail/${post.documentId}")
}
