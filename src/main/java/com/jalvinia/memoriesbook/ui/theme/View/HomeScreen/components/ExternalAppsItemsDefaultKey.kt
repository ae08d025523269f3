package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

/**
 * Varsayılan içerik türü: her öğe için null döndürülür.
 */
val ExternalAppsItemsDefaultKey = { _: Any? -> null }
