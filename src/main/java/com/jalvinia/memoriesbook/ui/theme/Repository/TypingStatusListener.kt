/*
 * Turns each value at a typing node into a ChatActivityStatus and pushes it into the callbackFlow
 * channel of observeTypingStatus.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import android.util.Log
import com.jalvinia.memoriesbook.ui.theme.Model.ChatActivityStatus
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.channels.ProducerScope

internal class TypingStatusListener(
    private val scope: ProducerScope<ChatActivityStatus>,
) : ValueEventListener {

    /**
     * True maps to TYPING and false to IDLE, strings go through fromWireValue, and a missing node
     * or any other type counts as IDLE.
     */
    override fun onDataChange(snapshot: DataSnapshot) {
        val raw = snapshot.value
        val status = when (raw) {
            is Boolean -> if (raw) ChatActivityStatus.TYPING else ChatActivityStatus.IDLE
            is String -> ChatActivityStatus.fromWireValue(raw)
            else -> ChatActivityStatus.IDLE
        }
        scope.trySend(status)
    }

    /**
     * Emits IDLE before closing, so collectors end on a non-typing state.
     */
    override fun onCancelled(error: DatabaseError) {
        Log.w("HomeRepository", "observeTypingStatus cancelled: ${error.message}")
        scope.trySend(ChatActivityStatus.IDLE)
        scope.close()
    }
}
