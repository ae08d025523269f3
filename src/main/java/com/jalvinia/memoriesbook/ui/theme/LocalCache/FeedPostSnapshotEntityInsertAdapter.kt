/*
 * Saves one FeedPostSnapshotEntity as a row of feed_post_snapshots, with 28 columns, and replaces
 * any row it clashes with on a key or unique constraint. Room prepares the statement from
 * createQuery and calls bind per entity, so the order of the bind calls must match the column list
 * exactly. The feed type, post id, sort position and cache time lead, followed by the author
 * fields, the post body and the list fields. Booleans do not appear here. Nullable fields become
 * SQL NULL, and JSON-named lists are stored as the text the entity already holds.
 */
package com.jalvinia.memoriesbook.ui.theme.LocalCache

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class FeedPostSnapshotEntityInsertAdapter : EntityInsertAdapter<FeedPostSnapshotEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `feed_post_snapshots` (`feedType`,`postId`,`sortIndex`,`cachedAtMs`,`authorId`,`userEmail`,`authorUsername`,`authorPhotoUrl`,`comment`,`dateSeconds`,`dateNanoseconds`,`originalDateSeconds`,`originalDateNanoseconds`,`locationCountry`,`locationCity`,`categoriesJson`,`visibility`,`commentPrivacy`,`visibleToJson`,`commentCount`,`likedByJson`,`mediaType`,`mediaUrlsJson`,`thumbnailUrl`,`thumbnailUrlsJson`,`taggedUserIdsJson`,`savedByJson`,`viewedByJson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Positions 1 to 28 follow the column list. Inserting a column means renumbering every bind
   * after it.
   */
  protected override fun bind(statement: SQLiteStatement, entity: FeedPostSnapshotEntity) {
    statement.bindText(1, entity.feedType)
    statement.bindText(2, entity.postId)
    // sortIndex is an Int widened to Long for bindLong. A post at index 7 is stored as 7.
    statement.bindLong(3, entity.sortIndex.toLong())
    statement.bindLong(4, entity.cachedAtMs)
    statement.bindText(5, entity.authorId)
    statement.bindText(6, entity.userEmail)
    statement.bindText(7, entity.authorUsername)
    statement.bindText(8, entity.authorPhotoUrl)
    statement.bindText(9, entity.comment)
    // The post date and the original date are each split into seconds and nanoseconds, and all
    // four parts are checked for null separately. A post with no original date stores NULL in
    // columns 12 and 13 while still keeping its date in columns 10 and 11.
    val _tmpdateSeconds: Long? = entity.dateSeconds
    if (_tmpdateSeconds == null) {
      statement.bindNull(10)
    } else {
      statement.bindLong(10, _tmpdateSeconds)
    }
    val _tmpdateNanoseconds: Int? = entity.dateNanoseconds
    if (_tmpdateNanoseconds == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, _tmpdateNanoseconds.toLong())
    }
    val _tmporiginalDateSeconds: Long? = entity.originalDateSeconds
    if (_tmporiginalDateSeconds == null) {
      statement.bindNull(12)
    } else {
      statement.bindLong(12, _tmporiginalDateSeconds)
    }
    val _tmporiginalDateNanoseconds: Int? = entity.originalDateNanoseconds
    if (_tmporiginalDateNanoseconds == null) {
      statement.bindNull(13)
    } else {
      statement.bindLong(13, _tmporiginalDateNanoseconds.toLong())
    }
    // Country and city are nullable on their own, so a post can store a country with a NULL city.
    val _tmplocationCountry: String? = entity.locationCountry
    if (_tmplocationCountry == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, _tmplocationCountry)
    }
    val _tmplocationCity: String? = entity.locationCity
    if (_tmplocationCity == null) {
      statement.bindNull(15)
    } else {
      statement.bindText(15, _tmplocationCity)
    }
    // These JSON-named list columns are non-null text and are written unchanged, with no parsing
    // or checking here.
    statement.bindText(16, entity.categoriesJson)
    statement.bindText(17, entity.visibility)
    statement.bindText(18, entity.commentPrivacy)
    statement.bindText(19, entity.visibleToJson)
    // commentCount goes to bindLong without conversion, so the entity holds it as a Long.
    statement.bindLong(20, entity.commentCount)
    statement.bindText(21, entity.likedByJson)
    statement.bindText(22, entity.mediaType)
    statement.bindText(23, entity.mediaUrlsJson)
    // The single thumbnailUrl can be NULL, but thumbnailUrlsJson at position 25 is always bound as
    // text.
    val _tmpthumbnailUrl: String? = entity.thumbnailUrl
    if (_tmpthumbnailUrl == null) {
      statement.bindNull(24)
    } else {
      statement.bindText(24, _tmpthumbnailUrl)
    }
    statement.bindText(25, entity.thumbnailUrlsJson)
    statement.bindText(26, entity.taggedUserIdsJson)
    statement.bindText(27, entity.savedByJson)
    statement.bindText(28, entity.viewedByJson)
  }
}
