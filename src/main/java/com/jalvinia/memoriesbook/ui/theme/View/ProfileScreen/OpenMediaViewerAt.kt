/*
 * Navigation callback that opens the media viewer for any post at a caller-chosen media index.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Model.Posts

class OpenMediaViewerAt(
    private val navController: NavController,
) : (Posts, Int) -> Unit {
    override fun invoke(post: Posts, index: Int) {
        // Example: post id p1 with index 2 navigates to media_viewer/p1/2.
        navController.navigate("media_viewer/${post.documentId}/${index}")
    }
}
