package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

// Default content type for lazy items: every item maps to null.
private object ItemsNullContentType : Function1<Any?, Nothing?> {
    /**
     * Null for every item lets all items share one reuse pool.
     */
    override fun invoke(item: Any?): Nothing? = null
}
