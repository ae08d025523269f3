/*
 * Every field has a default, so an empty instance can be built: timestamps take the construction
 * time, status is draft and scope is all.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.Timestamp

data class SystemStoryCampaign(
    val name: String = "",
    val status: String = "draft",
    val startsAt: Timestamp = Timestamp.now(),
    val endsAt: Timestamp = Timestamp.now(),
    val audienceScope: String = "all",
    val createdBy: String = "",
    val updatedBy: String = "",
    val createdAt: Timestamp = Timestamp.now(),
    val updatedAt: Timestamp = Timestamp.now()
)
