package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

// Maps an item index to the key of the item at that position
fun <T> ProfileScreenItemsKey(key: (T) -> Any, items: List<T>) =
    { index: Int -> key(items[index]) }
