package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

// Default content type for the audience picker items: null for every item.
object AudiencePickerDefaultItemLambda : (Any?) -> Any? {
    /**
     * Ignores its argument; every item shares one content type, so any row can reuse another's
     * composition.
     */
    override fun invoke(p1: Any?): Any? = null
}
