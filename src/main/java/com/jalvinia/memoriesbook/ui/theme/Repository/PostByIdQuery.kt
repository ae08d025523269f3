/*
 * Fetches one post by id, returning null when the document does not exist or when the read or
 * mapping throws.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import kotlinx.coroutines.tasks.await

/**
 * [HomeRepository.getPostsByIds] içindeki blok.
 */
internal suspend fun HomeRepository.postById(postId: String): Posts? = runCatching {
    val doc = firestore.collection("posts")
        .document(postId)
        .get()
        .await()

    // documentId is filled from the snapshot id.
    doc.takeIf { it.exists() }?.toObject(Posts::class.java)?.copy(documentId = doc.id)
}.getOrNull()
