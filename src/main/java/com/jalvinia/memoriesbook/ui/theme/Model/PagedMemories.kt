/*
 * One page of memories and the last snapshot seen, which may be null.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.firestore.DocumentSnapshot

data class PagedMemories(
    val memories: List<MemoryItem>,
    val lastVisibleDoc: DocumentSnapshot?
)
