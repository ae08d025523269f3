package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

// Default content type for lazy list items: every item has none.
internal val NoContentType: (Any?) -> Nothing? = { _ -> null }
