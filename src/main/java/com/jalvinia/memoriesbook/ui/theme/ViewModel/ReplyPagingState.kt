/*
 * Immutable reply paging state: loaded Comments, the last Firestore DocumentSnapshot, loading
 * flags and a count; defaults start empty, with hasMoreReplies true.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import com.google.firebase.firestore.DocumentSnapshot

data class ReplyPagingState(
    val loadedReplies: List<Comments> = emptyList(),
    val lastVisibleReplyDoc: DocumentSnapshot? = null,
    val hasMoreReplies: Boolean = true,
    val isLoadingMore: Boolean = false,
    val totalReplyCount: Long = 0L
)
