package com.jalvinia.memoriesbook.ui.theme.DataStore

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

// Entries are stored as "userId:muteUntilMs"; an expiry of 0 means muted with no end.
internal class MutedUserCollector(private val muted: Ref.BooleanRef, private val userId: String) : FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) {
        // The prefix includes the colon, so user "ab" never matches an entry for "abc"; with no
        // match, muted is left untouched.
        value.firstOrNull { it.startsWith("$userId:") }?.let { entry ->
            val expiresAt   = entry.split(":").getOrNull(1)?.toLongOrNull() ?: 0L
            // A missing or unparsable expiry reads as 0 and counts as muted with no end; otherwise
            // muted only while the expiry is still in the future.
            muted.element = expiresAt == 0L || expiresAt > System.currentTimeMillis() } } }
