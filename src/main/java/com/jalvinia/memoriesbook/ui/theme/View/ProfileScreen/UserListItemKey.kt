package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

// Maps an item index to the key built from that index and its item
fun <T> UserListItemKey(key: (Int, T) -> Any, items: List<T>) =
    { index: Int -> key(index, items[index]) }
