/*
 * Reminder state: a period code, an enabled flag (default true), and optional next and last
 * trigger times.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import com.google.firebase.Timestamp

data class MemoryBookReminderSchedule(
    val period: String = "",
    val enabled: Boolean = true,
    val nextTriggerAt: Timestamp? = null,
    val lastTriggeredAt: Timestamp? = null
)
