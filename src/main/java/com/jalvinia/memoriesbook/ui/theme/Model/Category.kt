package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.firestore.DocumentId

/** A topic of the defaultCategories collection; id is the document id. */
data class Category(
    @DocumentId val id: String = "",
    val name: String = ""
)
