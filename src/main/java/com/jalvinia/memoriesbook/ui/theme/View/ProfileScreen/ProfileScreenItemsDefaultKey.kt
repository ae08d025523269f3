package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

// Default content type for list items: always null
fun ProfileScreenItemsDefaultKey() = { _: Any? -> null }
