/*
 * Four filter choices: all, posts, replies and mentions.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

enum class MovementFilter {
    ALL,
    POSTS,
    REPLIES,
    MENTIONS
}
