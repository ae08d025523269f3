/*
 * Stores and reads the signed-in user's saved memory entries, taken from chat messages or post
 * comments, in Firestore under Users/{uid}/memoryBookEntries. Each save derives a fixed document
 * id from source type and source id, then reads any existing entry so its savedAt and reminder
 * state carry over. It then builds a snapshot copy of the source and a live reference back to it,
 * and overwrites the whole document. Reads and source checks mostly log failures and return an
 * empty list, null or false, but a failed write inside the save methods is thrown to the caller.
 * Methods that touch the user's entries do nothing when nobody is signed in.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import android.util.Log
import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookEntry
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookLiveRef
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookReminderPeriods
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookReminderSchedule
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookSnapshot
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookSummary
import com.jalvinia.memoriesbook.ui.theme.Model.Message
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Util.getChatRoomId
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Locale

/**
 * Firestore and auth default to the shared instances but can be passed in instead.
 */
class MemoryBookRepository(
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance(),
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()
) {

    /**
     * Null when signed out; every caller treats null as "no result" rather than an error.
     */
    private fun currentUserId(): String? = auth.currentUser?.uid

    private fun entriesCollection(userId: String): CollectionReference =
        firestore.collection("Users")
            .document(userId)
            .collection("memoryBookEntries")

    /**
     * Entries come back newest first by savedAt, and getSummary relies on that order. A document
     * that cannot be mapped is skipped. entryId is filled from the document id because saveEntry
     * stores it empty.
     */
    suspend fun getEntries(): List<MemoryBookEntry> = withContext(Dispatchers.IO) {
        val userId = currentUserId() ?: return@withContext emptyList()
        try {
            val snapshot = entriesCollection(userId)
                .orderBy("savedAt", Query.Direction.DESCENDING)
                .get()
                .await()

            snapshot.documents.mapNotNull { document ->
                document.toObject(MemoryBookEntry::class.java)?.copy(entryId = document.id)
            }
        } catch (error: Exception) {
            Log.e("MemoryBookRepo", "Anı defteri kayıtları alınamadı", error)
            emptyList()
        }
    }

    /**
     * Returns null both for a missing document and for a failed read, so callers cannot tell the
     * two apart.
     */
    suspend fun getEntryById(entryId: String): MemoryBookEntry? = withContext(Dispatchers.IO) {
        val userId = currentUserId() ?: return@withContext null
        try {
            val snapshot = entriesCollection(userId).document(entryId).get().await()
            snapshot.toObject(MemoryBookEntry::class.java)?.copy(entryId = entryId)
        } catch (error: Exception) {
            Log.e("MemoryBookRepo", "Anı defteri kaydı alınamadı: $entryId", error)
            null
        }
    }

    /**
     * Looks up by the derived id, so ("message", "abc") reads document "message_abc".
     */
    suspend fun getExistingEntry(sourceType: String, sourceId: String): MemoryBookEntry? {
        return getEntryById(buildEntryId(sourceType, sourceId))
    }

    /**
     * Saving the same message twice overwrites one document, keeping the first savedAt and the
     * trigger times of reminder periods passed again; periods left out are dropped. With a null
     * friendProfile the entry has no chatRoomId, so isSourceAvailable later reports it as
     * unavailable.
     */
    suspend fun saveMessageEntry(
        message: Message,
        friendProfile: Users?,
        note: String,
        reminderPeriods: List<String>
    ): MemoryBookEntry? = withContext(Dispatchers.IO) {
        val userId = currentUserId() ?: return@withContext null
        val friendId = friendProfile?.uid.orEmpty()
        // A blank message id would give the shared id "message_", so such messages are refused.
        val sourceId = message.messageId.takeIf { it.isNotBlank() } ?: return@withContext null
        val entryId = buildEntryId("message", sourceId)
        val existingEntry = getEntryById(entryId)

        // Reusing the original savedAt keeps new reminder times anchored to the first save.
        val savedAt = existingEntry?.savedAt ?: Timestamp.now()
        val reminders = buildReminderSchedules(savedAt, reminderPeriods, existingEntry)
        val primaryPersonName = friendProfile?.username.orEmpty()

        // relatedUserIds leaves out a blank friend id, so a signed-in user "u1" with no friend
        // profile gives ["u1"]. The trailing "mesaj" puts a source tag into the search text.
        val entry = MemoryBookEntry(
            entryId = entryId,
            ownerUserId = userId,
            sourceType = "message",
            sourceId = sourceId,
            savedAt = savedAt,
            sourceCreatedAt = message.timestamp,
            isDeletedAtSource = message.deleted,
            primaryPersonId = friendId,
            primaryPersonName = primaryPersonName,
            primaryPersonPhotoUrl = friendProfile?.photoUrl,
            relatedUserIds = listOfNotNull(userId, friendId.takeIf { it.isNotBlank() }).distinct(),
            note = note.trim(),
            snapshot = MemoryBookSnapshot(
                title = if (primaryPersonName.isBlank()) "Kaydedilen mesaj" else "$primaryPersonName ile mesaj",
                text = buildMessagePreview(message),
                previewMediaUrl = message.mediaUrl ?: message.sharedPostThumbnailUrl,
                authorId = message.senderId,
                authorUsername = message.senderUsername,
                authorPhotoUrl = message.senderPhotoUrl,
                primaryPersonName = primaryPersonName,
                primaryPersonPhotoUrl = friendProfile?.photoUrl,
                sourceLabel = "Mesaj",
                messageType = message.type,
                mediaType = message.type
            ),
            liveRef = MemoryBookLiveRef(
                friendId = friendId.takeIf { it.isNotBlank() },
                chatRoomId = friendProfile?.uid?.takeIf { it.isNotBlank() }?.let { getChatRoomId(userId, it) },
                messageId = sourceId,
                mediaType = message.type
            ),
            searchIndex = buildSearchIndex(primaryPersonName, message.senderUsername, message.text, message.sharedCommentText, message.sharedPostText, note, "mesaj"),
            reminderSchedules = reminders,
            nextReminderAt = earliestTrigger(reminders)
        )

        // A write failure is thrown from here, so the entry is returned only after Firestore
        // accepts it.
        saveEntry(entry)
        entry
    }

    suspend fun saveCommentEntry(
        comment: Comments,
        post: Posts,
        note: String,
        reminderPeriods: List<String>
    ): MemoryBookEntry? = withContext(Dispatchers.IO) {
        val userId = currentUserId() ?: return@withContext null
        // A blank comment id is refused for the same reason as a blank message id.
        val sourceId = comment.documentId.takeIf { it.isNotBlank() } ?: return@withContext null
        val entryId = buildEntryId("comment", sourceId)
        val existingEntry = getEntryById(entryId)

        val savedAt = existingEntry?.savedAt ?: Timestamp.now()
        val reminders = buildReminderSchedules(savedAt, reminderPeriods, existingEntry)
        val commentAuthorName = comment.username.orEmpty()

        // relatedUserIds drops blanks and duplicates, so "u1" commenting on their own post gives
        // ["u1"]. For video posts the preview is the thumbnail; otherwise it is the first media
        // URL, or null when there is none.
        val entry = MemoryBookEntry(
            entryId = entryId,
            ownerUserId = userId,
            sourceType = "comment",
            sourceId = sourceId,
            savedAt = savedAt,
            sourceCreatedAt = comment.date,
            isDeletedAtSource = false,
            primaryPersonId = comment.userId,
            primaryPersonName = commentAuthorName,
            primaryPersonPhotoUrl = comment.userPhotoUrl.ifBlank { null },
            relatedUserIds = listOf(userId, comment.userId, post.authorId).filter { it.isNotBlank() }.distinct(),
            note = note.trim(),
            snapshot = MemoryBookSnapshot(
                title = if (commentAuthorName.isBlank()) "Kaydedilen yorum" else "$commentAuthorName yorumu",
                text = comment.comment,
                previewMediaUrl = if (post.mediaType == "video") post.thumbnailUrl else post.mediaUrls.firstOrNull(),
                authorId = comment.userId,
                authorUsername = commentAuthorName,
                authorPhotoUrl = comment.userPhotoUrl.ifBlank { null },
                primaryPersonName = commentAuthorName,
                primaryPersonPhotoUrl = comment.userPhotoUrl.ifBlank { null },
                sourceLabel = "Yorum",
                postPreviewText = post.comment,
                postAuthorName = post.authorUsername,
                mediaType = post.mediaType,
                videoTimestampMs = comment.videoTimestampMs
            ),
            liveRef = MemoryBookLiveRef(
                postId = post.documentId,
                commentId = comment.documentId,
                mediaType = post.mediaType,
                videoTimestampMs = comment.videoTimestampMs
            ),
            searchIndex = buildSearchIndex(commentAuthorName, post.authorUsername, comment.comment, post.comment, note, "yorum"),
            reminderSchedules = reminders,
            nextReminderAt = earliestTrigger(reminders)
        )

        saveEntry(entry)
        entry
    }

    /**
     * Failures are only logged, and the caller gets no signal that the entry still exists.
     */
    suspend fun deleteEntry(entryId: String): Unit = withContext(Dispatchers.IO) {
        val userId = currentUserId() ?: return@withContext
        runCatching {
            entriesCollection(userId).document(entryId).delete().await()
        }.onFailure { error ->
            Log.e("MemoryBookRepo", "Anı defteri kaydı silinemedi: $entryId", error)
        }
    }

    suspend fun updateEntryNote(
        entryId: String,
        note: String
    ): MemoryBookEntry? = withContext(Dispatchers.IO) {
        // Only the note and search text change; reminders and snapshot stay as stored. The index
        // is rebuilt from snapshot fields, with sourceLabel "Mesaj" or "Yorum" lowercasing to the
        // same tag the save methods add.
        val existingEntry = getEntryById(entryId) ?: return@withContext null
        val updatedEntry = existingEntry.copy(
            note = note.trim(),
            searchIndex = buildSearchIndex(
                existingEntry.primaryPersonName,
                existingEntry.snapshot.authorUsername,
                existingEntry.snapshot.text,
                existingEntry.snapshot.postPreviewText,
                note,
                existingEntry.snapshot.sourceLabel
            )
        )
        saveEntry(updatedEntry)
        updatedEntry
    }

    /**
     * Uses a single read of all entries. With none, the counts are 0, the name is empty and
     * recentEntries is empty. Because of the newest-first order, the first entry is the most
     * recently saved one.
     */
    suspend fun getSummary(): MemoryBookSummary = withContext(Dispatchers.IO) {
        val entries = getEntries()
        MemoryBookSummary(
            totalCount = entries.size,
            reminderCount = entries.count { it.hasActiveReminders },
            lastSavedPersonName = entries.firstOrNull()?.primaryPersonName.orEmpty(),
            recentEntries = entries.take(3)
        )
    }

    /**
     * Writes only when the source state differs from the stored flag; otherwise the same instance
     * is returned. isSourceAvailable also returns false on a failed lookup, so that case marks the
     * entry as deleted too.
     */
    suspend fun syncDeletionState(entry: MemoryBookEntry): MemoryBookEntry = withContext(Dispatchers.IO) {
        val sourceAvailable = isSourceAvailable(entry)
        val shouldBeDeleted = !sourceAvailable
        if (shouldBeDeleted == entry.isDeletedAtSource) return@withContext entry

        val userId = currentUserId() ?: return@withContext entry.copy(isDeletedAtSource = shouldBeDeleted)
        runCatching {
            // update changes only this one field, leaving the snapshot and reminders untouched.
            entriesCollection(userId)
                .document(entry.entryId)
                .update("isDeletedAtSource", shouldBeDeleted)
                .await()
        }.onFailure { error ->
            Log.e("MemoryBookRepo", "Silinme durumu senkronize edilemedi: ${entry.entryId}", error)
        }
        // The copy reflects the new state even when the write above failed or no user was signed
        // in.
        entry.copy(isDeletedAtSource = shouldBeDeleted)
    }

    /**
     * Unknown source types and entries missing their live reference ids count as unavailable.
     */
    suspend fun isSourceAvailable(entry: MemoryBookEntry): Boolean = withContext(Dispatchers.IO) {
        try {
            when (entry.sourceType) {
                "message" -> {
                    val chatRoomId = entry.liveRef.chatRoomId ?: return@withContext false
                    val messageId = entry.liveRef.messageId ?: return@withContext false
                    val snapshot = firestore.collection("chats")
                        .document(chatRoomId)
                        .collection("messages")
                        .document(messageId)
                        .get()
                        .await()

                    // A message still present but flagged as deleted counts as unavailable.
                    val exists = snapshot.exists()
                    // A missing document maps to null, so isDeleted is false there and exists
                    // alone decides the result.
                    val isDeleted = snapshot.toObject(Message::class.java)?.deleted == true
                    exists && !isDeleted
                }

                "comment" -> {
                    val postId = entry.liveRef.postId ?: return@withContext false
                    val commentId = entry.liveRef.commentId ?: return@withContext false
                    firestore.collection("posts")
                        .document(postId)
                        .collection("comments")
                        .document(commentId)
                        .get()
                        .await()
                        .exists()
                }

                else -> false
            }
        } catch (error: Exception) {
            Log.e("MemoryBookRepo", "Kaynak kontrolü yapılamadı: ${entry.entryId}", error)
            false
        }
    }

    private suspend fun saveEntry(entry: MemoryBookEntry) {
        // set replaces the whole document, so fields not in the entry are removed.
        val userId = currentUserId() ?: return
        // The entry id is the document id, so it is left empty in the stored body.
        entriesCollection(userId).document(entry.entryId).set(entry.copy(entryId = "")).await()
    }

    private fun buildEntryId(sourceType: String, sourceId: String): String = "${sourceType}_$sourceId"

    /**
     * Joins the non-null parts, lowercases them with Turkish rules (so "I" becomes "ı"), turns
     * each character outside a-z, digits, the listed Turkish letters and whitespace into a space,
     * then collapses the spaces. Example: ("Ayşe", null, "Merhaba! Nasılsın?", "mesaj") gives
     * "ayşe merhaba nasılsın mesaj".
     */
    private fun buildSearchIndex(vararg rawParts: String?): String {
        return rawParts
            .filterNotNull()
            .joinToString(" ")
            .lowercase(Locale("tr"))
            .replace(Regex("[^a-z0-9çğıöşü\\s]"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
    }

    private fun buildMessagePreview(message: Message): String {
        // For "comment_share" the shared comment text wins, then the shared post text, then the
        // message text, then a fixed label. Other types fall back to a label only when the text is
        // blank.
        return when (message.type) {
            "comment_share" -> message.sharedCommentText ?: message.sharedPostText ?: message.text.ifBlank { "Paylaşılan yorum" }
            "gif" -> message.text.ifBlank { "Bir GIF paylasildi" }
            "image" -> message.text.ifBlank { "Bir fotograf paylasildi" }
            "video" -> message.text.ifBlank { "Bir video paylasildi" }
            "voice" -> message.text.ifBlank { "Bir ses mesaji paylasildi" }
            else -> message.text.ifBlank { message.sharedPostText ?: "Kaydedilen mesaj" }
        }
    }

    /**
     * Returns null when no enabled schedule has a trigger, which leaves nextReminderAt empty. Only
     * whole seconds are compared.
     */
    private fun earliestTrigger(schedules: List<MemoryBookReminderSchedule>): Timestamp? {
        return schedules
            .filter { it.enabled }
            .mapNotNull { it.nextTriggerAt }
            .minByOrNull { it.seconds }
    }

    private fun buildReminderSchedules(
        savedAt: Timestamp,
        reminderPeriods: List<String>,
        existingEntry: MemoryBookEntry?
    ): List<MemoryBookReminderSchedule> {
        // Duplicate periods and periods not in MemoryBookReminderPeriods.all are dropped, so an
        // empty or unknown-only list yields no schedules. Periods already on the entry keep their
        // stored nextTriggerAt and lastTriggeredAt.
        return reminderPeriods
            .distinct()
            .filter { it in MemoryBookReminderPeriods.all }
            .map { period ->
                val existingSchedule = existingEntry?.reminderSchedules?.firstOrNull { it.period == period }
                MemoryBookReminderSchedule(
                    period = period,
                    enabled = true,
                    nextTriggerAt = existingSchedule?.nextTriggerAt ?: calculateNextTrigger(savedAt, period),
                    lastTriggeredAt = existingSchedule?.lastTriggeredAt
                )
            }
    }

    /**
     * Steps forward from savedAt until the time is strictly after now. Example: saved 40 days ago
     * with "weekly", it adds 7 days six times to reach 42, two days from now. An unrecognised
     * period steps monthly. A savedAt already in the future is returned unchanged.
     */
    private fun calculateNextTrigger(savedAt: Timestamp, period: String): Timestamp {
        val now = Calendar.getInstance()
        val triggerCalendar = Calendar.getInstance().apply { time = savedAt.toDate() }

        while (!triggerCalendar.after(now)) {
            when (period) {
                "weekly" -> triggerCalendar.add(Calendar.DAY_OF_YEAR, 7)
                "monthly" -> triggerCalendar.add(Calendar.MONTH, 1)
                "3m" -> triggerCalendar.add(Calendar.MONTH, 3)
                "6m" -> triggerCalendar.add(Calendar.MONTH, 6)
                "1y" -> triggerCalendar.add(Calendar.YEAR, 1)
                else -> triggerCalendar.add(Calendar.MONTH, 1)
            }
        }
        return Timestamp(triggerCalendar.time)
    }

    /**
     * Duplicates are removed and only the first 10 ids are queried, so any later ids are absent
     * from the map. An empty list returns before any query is made.
     */
    suspend fun getUsersByIds(userIds: List<String>): Map<String, Users> = withContext(Dispatchers.IO) {
        if (userIds.isEmpty()) return@withContext emptyMap()
        try {
            val snapshot = firestore.collection("Users")
                .whereIn(FieldPath.documentId(), userIds.distinct().take(10))
                .get()
                .await()
            snapshot.documents.mapNotNull { doc ->
                val user = doc.toObject(Users::class.java) ?: return@mapNotNull null
                // Keys are document ids, and uid is overwritten with that id so it matches the
                // key.
                doc.id to user.copy(uid = doc.id)
            }.toMap()
        } catch (e: Exception) {
            android.util.Log.e("MemoryBookRepo", "Kullanıcılar alınamadı", e)
            emptyMap()
        }
    }
}
