/*
 * Image click handler that navigates to the media viewer for one post, always at media index zero.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Model.Posts

class OpenFirstMediaViewer(
    private val navController: NavController,
    private val listedPost: Posts,
) : (String) -> Unit {
    override fun invoke(imageUrl: String) {
        // Route format media_viewer/{documentId}/{index}; document abc gives media_viewer/abc/0.
        navController.navigate("media_viewer/${listedPost.documentId}/0")
    }
}
