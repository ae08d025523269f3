/*
 * Describes one saved memory for Firestore: its owner, its source, the person it concerns, a
 * frozen snapshot, a live reference back to the source, search text and reminder schedules.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor for Firestore mapping;
 * a document without savedAt or sourceCreatedAt gets the construction time.
 */
data class MemoryBookEntry(
    @get:Exclude
    val entryId               : String               = "",
    val ownerUserId           : String               = "",
    val sourceType            : String               = "",
    val sourceId              : String               = "",
    val savedAt               : Timestamp            = Timestamp.now(),
    val sourceCreatedAt       : Timestamp            = Timestamp.now(),
    val isDeletedAtSource     : Boolean              = false,
    val primaryPersonId       : String               = "",
    val primaryPersonName     : String               = "",
    val primaryPersonPhotoUrl : String?              = null,
    val relatedUserIds        : List<String>         = emptyList(),
    val note                  : String               = "",
    val snapshot              : MemoryBookSnapshot   = MemoryBookSnapshot(),
    val liveRef               : MemoryBookLiveRef    = MemoryBookLiveRef(),
    val searchIndex           : String               = "",
    val reminderSchedules     : List<MemoryBookReminderSchedule> = emptyList(),
    val nextReminderAt        : Timestamp?           = null,
) {
    /**
     * Recomputed from reminderSchedules on each read and excluded like entryId, so it is never
     * stored; an empty list gives false.
     */
    @get:Exclude
    val hasActiveReminders: Boolean
        get() = reminderSchedules.any { it.enabled }
}
