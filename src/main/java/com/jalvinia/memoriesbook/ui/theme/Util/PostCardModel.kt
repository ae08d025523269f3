package com.jalvinia.memoriesbook.ui.theme.Util

import com.jalvinia.memoriesbook.ui.theme.Model.Posts

/** The picture that stands for a post in a small card: its cover, or null when it has none. */
fun postCardModel(post: Posts): String? = postCardImage(post, 0).let { (image, thumbnail) -> thumbnail ?: image.ifBlank { null } }
