/*
 * observeConfig is cold: each collector attaches its own snapshot listener, receives the current
 * policy first and then every change, and that listener is removed when collection stops.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.google.firebase.Firebase
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.firestore
import com.jalvinia.memoriesbook.ui.theme.Model.VersionManagementConfig
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Watches the update policy stored at `Settings/VersionManagement`. */
class VersionManagementRepository {
    private val doc = Firebase.firestore.collection("Settings").document("VersionManagement")

    /**
     * Each snapshot becomes one emission. A missing document, a read error or an unmappable one
     * gives the default config, which forces no update.
     */
    fun observeConfig(): Flow<VersionManagementConfig> = callbackFlow {
        val listener = doc.addSnapshotListener { snapshot: DocumentSnapshot?, error: FirebaseFirestoreException? ->
            val config = if (error == null && snapshot != null && snapshot.exists()) {
                // runCatching turns a document whose fields don't map into null, so one bad write
                // sends the default rather than ending the flow.
                runCatching { snapshot.toObject(VersionManagementConfig::class.java) }.getOrNull()
            } else null
            trySend(config ?: VersionManagementConfig())
        }
        // Keeps the flow open until the collector cancels.
        awaitClose { listener.remove() }
    }
}
