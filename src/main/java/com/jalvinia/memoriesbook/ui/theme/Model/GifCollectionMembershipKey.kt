/*
 * Pairs a collection id with a GIF id; equality compares both values.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

data class GifCollectionMembershipKey(
    val collectionId: String,
    val gifId: String
)
