package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

// Default content type for the visibility settings items: null for every item.
object VisibilityDefaultItemLambda : (Any?) -> Any? {
    /**
     * Ignores its argument, so every visibility row shares one content type.
     */
    override fun invoke(p1: Any?): Any? = null
}
