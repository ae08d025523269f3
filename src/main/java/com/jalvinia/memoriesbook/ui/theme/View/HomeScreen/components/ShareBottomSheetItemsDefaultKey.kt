package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

/**
 * Varsayılan içerik türü: her öğe için null döndürülür.
 */
val ShareBottomSheetItemsDefaultKey = { _: Any? -> null }
