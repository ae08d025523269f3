package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

// Default content type for lazy list items: none.
private object MemoryBookNullLambda : (Any?) -> Nothing? {
    /**
     * Always returns null whatever the argument, so no content type is assigned.
     */
    override fun invoke(value: Any?): Nothing? = null
}
