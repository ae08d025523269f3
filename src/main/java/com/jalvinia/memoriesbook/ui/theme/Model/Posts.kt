package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Exclude

/**
 * One post of the "posts" collection. Field names are the stored ones; documentId is copied in from
 * the document id after reading, and documentSnapshot (the paging cursor) is never stored.
 */
data class Posts(
    val authorId: String = "",
    val useremail: String = "",
    val authorUsername: String = "",
    val authorPhotoUrl: String = "",
    val comment: String = "",
    val date: Timestamp? = null,
    val originalDate: Timestamp? = null,
    val location: PostLocation? = null,
    val categories: List<String> = emptyList(),
    val visibility: String = "public",
    val commentPrivacy: String = "everyone",
    val visibleTo: List<String> = emptyList(),
    val commentCount: Long = 0L,
    val likedBy: List<String> = emptyList(),
    val mediaType: String = "image",
    val mediaUrls: List<String> = emptyList(),
    val thumbnailUrl: String? = null,
    val thumbnailUrls: List<String> = emptyList(),
    val taggedUserIds: List<String> = emptyList(),
    val savedBy: List<String> = emptyList(),
    val viewedBy: List<String> = emptyList(),
    val videoGuid: String? = null,
    val videoStatus: String? = null,
    val score: Double = 0.0,
    var documentId: String = "",
    @get:Exclude var documentSnapshot: DocumentSnapshot? = null
)
