package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

// Default content-type selector for lazy items: every item has none.
val MemoryBookPeopleStripDefaultKey: (Any?) -> Nothing? = { null }
