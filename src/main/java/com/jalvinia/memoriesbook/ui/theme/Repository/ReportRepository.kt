/*
 * Stores user reports in the Firestore reports collection and gives moderators the means to act on
 * them. submitReport adds a pending report stamped with the signed-in reporter's id and the
 * current time. observeReports streams reports filtered by status, newest first.
 * updateReportStatus, deleteReportedContent and banUser change a report, remove its target
 * document or flag the reported user.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.Report
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.firestore
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await

class ReportRepository {
    private val firestore = Firebase.firestore
    private val auth = Firebase.auth

    suspend fun submitReport(
        reportedUserId: String,
        targetId: String,
        targetType: String,
        reason: String,
        details: String = "",
        targetContentPreview: String = "",
        reporterUsername: String = "",
        reportedUsername: String = ""
    ) {
        // Without a signed-in user, the report is dropped without any error.
        val currentUser = auth.currentUser ?: return
        val reporterId = currentUser.uid ?: return

        val report = hashMapOf(
            "reporterId" to reporterId,
            "reporterUsername" to reporterUsername,
            "reportedUserId" to reportedUserId,
            "reportedUsername" to reportedUsername,
            "targetId" to targetId,
            "targetType" to targetType,
            "reason" to reason,
            "details" to details,
            "targetContentPreview" to targetContentPreview,
            "status" to "pending",
            "createdAt" to com.google.firebase.Timestamp.now()
        )

        firestore.collection("reports").add(report).await()
    }

    /**
     * Passing "all" skips the status filter; any other value, "pending" by default, must match the
     * status field exactly.
     */
    fun observeReports(statusFilter: String = "pending"): Flow<List<Report>> = callbackFlow {
        val baseQuery = firestore.collection("reports")
        val query = if (statusFilter == "all") {
            baseQuery
        } else {
            baseQuery.whereEqualTo("status", statusFilter)
        }

        // Combining whereEqualTo on status with orderBy on createdAt may need a composite index in
        // Firestore.
        val queryWithOrder = query.orderBy("createdAt", Query.Direction.DESCENDING)

        val listener = queryWithOrder.addSnapshotListener { snapshot, error ->
            if (error != null || snapshot == null) {
                // Errors become an empty list, so collectors cannot tell a failure from having no
                // reports.
                trySend(emptyList())
                return@addSnapshotListener
            }
            // Documents that fail to map are skipped, and each report gets its Firestore document
            // id as its id.
            val reports = snapshot.documents.mapNotNull { doc ->
                doc.toObject(Report::class.java)?.copy(id = doc.id)
            }
            trySend(reports)
        }
        awaitClose { listener.remove() }
    }

    suspend fun updateReportStatus(reportId: String, newStatus: String) {
        firestore.collection("reports").document(reportId).update("status", newStatus).await()
    }

    suspend fun deleteReportedContent(targetType: String, targetId: String) {
        // Matching ignores case, so "Post" also works; an unknown type deletes nothing.
        when (targetType.lowercase()) {
            "post" -> {
                firestore.collection("posts").document(targetId).delete().await()
            }
            "comment" -> {
                // Tüm "comments" alt koleksiyonlarında bu kimliğe sahip dokümanları bul ve sil
                val comments = firestore.collectionGroup("comments")
                    .whereEqualTo("__name__", targetId)
                    .get()
                    .await()
                for (commentDoc in comments.documents) {
                    commentDoc.reference.delete().await()
                }
            }
            "story" -> {
                firestore.collection("stories").document(targetId).delete().await()
            }
        }
    }

    suspend fun banUser(userId: String) {
        // update fails if the user document does not exist, unlike a merge set.
        firestore.collection("Users").document(userId).update("isBanned", true).await()
    }
}
