/*
 * Carries one post found by search, with its id, author details, media URLs and type, comment text
 * and location.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

/**
 * mediaType defaults to "image", and the three URL fields may be null.
 */
data class SearchPostResult(
    val postId: String = "",
    val authorId: String = "",
    val authorUsername: String = "",
    val authorPhotoUrl: String? = null,
    val thumbnailUrl: String? = null,
    val firstMediaUrl: String? = null,
    val mediaType: String = "image",
    val comment: String = "",
    val locationCity: String = "",
    val locationCountry: String = ""
)
