/*
 * Copies the latest non-null in-app notification event into the mutable state that holds the
 * current notification.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.jalvinia.memoriesbook.ui.theme.ViewModel.InAppNotificationEvent

suspend fun syncInAppNotification(
    inAppEvent: State<InAppNotificationEvent?>,
    currentNotifEvent: MutableState<InAppNotificationEvent?>
) {
    // A null event is skipped, so this never clears a notification that is already set.
    if (inAppEvent.value == null) {
        return
    }
    currentNotifEvent.value = inAppEvent.value
}
