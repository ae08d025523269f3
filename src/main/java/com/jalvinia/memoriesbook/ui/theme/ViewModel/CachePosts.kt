/*
 * Replaces the cached posts of one feed type with the given list, storing each post as JSON with
 * its document id and timestamp; any failure is logged and swallowed.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import android.util.Log
import com.jalvinia.memoriesbook.ui.theme.Database.GsonHelper
import com.jalvinia.memoriesbook.ui.theme.Database.PostDao
import com.jalvinia.memoriesbook.ui.theme.Database.PostEntity
import com.jalvinia.memoriesbook.ui.theme.Model.Posts

suspend fun cachePosts(newPosts: List<Posts>, postDao: PostDao, selectedFeed: FeedType) {
    try {
        val postEntities = newPosts.map { post: Posts ->
            val json = GsonHelper.gson.toJson(post)
            // A post without a date gets timestamp 0.
            PostEntity(
                uid = post.documentId,
                feedType = selectedFeed.name,
                postJson = json,
                timestamp = post.date?.seconds ?: 0L
            )
        }
        // Clearing first leaves only this batch cached; an empty list empties the feed.
        postDao.clearPostsByFeedType(selectedFeed.name)
        postDao.insertPosts(postEntities)
    } catch (e: Exception) {
        Log.e("HomeViewModel", "Cache yazma hatası", e) // Hatayı logla ama durdurma
    }
}
