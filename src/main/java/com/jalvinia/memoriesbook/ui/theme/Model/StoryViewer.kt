/*
 * Pairs a user with the Firebase timestamp of when they viewed.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.Timestamp

data class StoryViewer(
    val user: Users,
    val viewedAt: Timestamp
)
