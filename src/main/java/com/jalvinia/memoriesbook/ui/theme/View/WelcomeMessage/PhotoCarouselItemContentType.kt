package com.jalvinia.memoriesbook.ui.theme.View.WelcomeMessage

internal class PhotoCarouselItemContentType(
    private val items: List<String>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // The item is only read; no content type is assigned.
        items[index]
        // Returning null puts every carousel item under one shared content type.
        return null
    }
}
