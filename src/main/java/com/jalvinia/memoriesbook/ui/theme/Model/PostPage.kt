package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.firestore.DocumentSnapshot

/**
 * Viewmodela posthomescreenden reposotory aolrak gÃ¶nderilerin veritabanÄ±ndaki hangi noktada kaldÄ±ÄŸÄ±nÄ±
 * bildirmemizi saÄŸlar. boylelikle sayfalama iÅŸlemi tamamlanabilir
 */
data class PostPage(
    val posts: List<Posts>,
    val lastVisible: DocumentSnapshot?
) {
    companion object {
        /**
         * An empty page has no posts and a null lastVisible, so it carries no cursor to continue
         * paging from.
         */
        fun empty() = PostPage(emptyList(), null)
    }
}
