/*
 * Holds one user's report against another user and a target, with reason, details, a target
 * preview, status and creation time.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.Timestamp

/**
 * Every field has a default, so a no-argument instance can be built, with status starting as
 * "pending".
 */
data class Report(
    val id: String = "",
    val reporterId: String = "",
    val reporterUsername: String = "",
    val reportedUserId: String = "",
    val reportedUsername: String = "",
    val targetId: String = "",
    val targetType: String = "",
    val reason: String = "",
    val details: String = "",
    val targetContentPreview: String = "",
    val status: String = "pending",
    val createdAt: Timestamp? = null
)
