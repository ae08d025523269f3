package com.jalvinia.memoriesbook.ui.theme.Repository

import android.util.Log
import com.jalvinia.memoriesbook.ui.theme.Model.UserStatus
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.channels.ProducerScope

/**
 * Listens to a Realtime Database node and emits a [UserStatus] built from its
 * `isOnline` and `last_seen` children; a missing `isOnline` counts as offline.
 */
internal class UserStatusListener(
    private val scope: ProducerScope<UserStatus>,
) : ValueEventListener {

    override fun onDataChange(snapshot: DataSnapshot) {
        val isOnline = snapshot.child("isOnline").getValue(Boolean::class.java) ?: false
        // Stays null when `last_seen` is absent or not readable as a Long; only isOnline gets a
        // default.
        val lastSeen = snapshot.child("last_seen").getValue(Long::class.java)
        scope.trySend(UserStatus(isOnline, lastSeen))
    }

    /**
     * Sends offline with no last-seen time before closing, so collectors end on a neutral state
     * rather than the last online value.
     */
    override fun onCancelled(error: DatabaseError) {
        Log.w("HomeRepository", "observeUserStatus cancelled: ${error.message}")
        scope.trySend(UserStatus(false, null))
        scope.close()
    }
}
