/*
 * Names a GIF collection; each timestamp defaults to the moment that instance is built.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.Timestamp

data class GifCollection(
    val id: String = "",
    val name: String = "",
    val createdAt: Timestamp = Timestamp.now(),
    val updatedAt: Timestamp = Timestamp.now()
)
