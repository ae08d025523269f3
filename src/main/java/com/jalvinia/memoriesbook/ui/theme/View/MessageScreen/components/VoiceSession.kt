/*
 * Mutable holder for one voice recording's start job, start time, touch origin and client message
 * id.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import kotlinx.coroutines.Deferred

class VoiceSession {
    var startDeferred: Deferred<Boolean>? = null
    var startElapsedMs: Long = 0L
    var touchStartX: Float = 0f
    var touchStartY: Float = 0f
    var clientMessageId: String? = null
}
