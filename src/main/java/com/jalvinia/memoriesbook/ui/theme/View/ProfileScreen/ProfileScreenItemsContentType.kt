package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

// Maps an item index to the content type of the item at that position
fun <T> ProfileScreenItemsContentType(contentType: (T) -> Any?, items: List<T>) =
    { index: Int -> contentType(items[index]) }
