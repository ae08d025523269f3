package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.firestore.DocumentSnapshot

/**
 * One cursor page of curated memories; lastVisible is the cursor for the next page.
 */
data class CuratedPage(
    val memories: List<CuratedMemory>,
    val lastVisible: DocumentSnapshot?,
    val endReached: Boolean
) {
    /**
     * EMPTY has no cursor and sets endReached to true, so a caller holding it asks for no further
     * page.
     */
    companion object {
        val EMPTY = CuratedPage(memories = emptyList(), lastVisible = null, endReached = true)
    }
}
