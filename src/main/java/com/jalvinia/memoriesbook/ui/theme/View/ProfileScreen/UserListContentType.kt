package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Users

// Default content type: the item is looked up, but every item gets null
fun UserListContentType(items: List<Users>) =
    { index: Int ->
        items[index]
        null
    }
