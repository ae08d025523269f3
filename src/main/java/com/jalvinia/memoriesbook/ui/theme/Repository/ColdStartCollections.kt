package com.jalvinia.memoriesbook.ui.theme.Repository

/** Firestore collection and document names used for cold start. */
object ColdStartCollections {
    /**
     * Also used by AppAccessRepository for its access document.
     */
    const val SETTINGS = "Settings"
    const val WELCOME_DOCUMENT = "ColdStartWelcome"

    /**
     * Collection names must match Firestore exactly.
     */
    const val CURATED_MEMORIES = "curated_memories"

    const val ICE_BREAKERS = "ice_breakers"

    const val DAILY_NOSTALGIA = "daily_nostalgia"

    const val DEFAULT_CATEGORIES = "defaultCategories"
}
