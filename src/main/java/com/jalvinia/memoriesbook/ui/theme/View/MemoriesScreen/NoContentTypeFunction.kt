package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

// Default content type for lazy items: none.
internal object NoContentTypeFunction : Function1<Any, Nothing?> {
    /**
     * Returning null gives every item the same content type, so any composition can be reused for
     * any item.
     */
    override fun invoke(item: Any): Nothing? = null
}
