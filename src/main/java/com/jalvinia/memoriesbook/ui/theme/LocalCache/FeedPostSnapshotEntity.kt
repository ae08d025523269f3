/*
 * Room table rows holding a flattened copy of a feed post, one row per feed type and post. List
 * and set fields are stored as JSON text, and timestamps are split into nullable seconds and
 * nanoseconds columns.
 */
package com.jalvinia.memoriesbook.ui.theme.LocalCache

import androidx.room.Entity
import androidx.room.Index

/**
 * The composite key lets the same post appear once in each feed type. Both indices lead with
 * feedType, so lookups within one feed can be ordered by sortIndex or cachedAtMs.
 */
@Entity(
    tableName = "feed_post_snapshots",
    primaryKeys = ["feedType", "postId"],
    indices = [
        Index(value = ["feedType", "sortIndex"]),
        Index(value = ["feedType", "cachedAtMs"])
    ]
)
/**
 * Only thumbnailUrlsJson has a default, so callers may omit it.
 */
data class FeedPostSnapshotEntity(
    val feedType: String,
    val postId: String,
    val sortIndex: Int,
    val cachedAtMs: Long,
    val authorId: String,
    val userEmail: String,
    val authorUsername: String,
    val authorPhotoUrl: String,
    val comment: String,
    val dateSeconds: Long?,
    val dateNanoseconds: Int?,
    val originalDateSeconds: Long?,
    val originalDateNanoseconds: Int?,
    val locationCountry: String?,
    val locationCity: String?,
    val categoriesJson: String,
    val visibility: String,
    val commentPrivacy: String,
    val visibleToJson: String,
    val commentCount: Long,
    val likedByJson: String,
    val mediaType: String,
    val mediaUrlsJson: String,
    val thumbnailUrl: String?,
    val thumbnailUrlsJson: String = "[]",
    val taggedUserIdsJson: String,
    val savedByJson: String,
    val viewedByJson: String
)
