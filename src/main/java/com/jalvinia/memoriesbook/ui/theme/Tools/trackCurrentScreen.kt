/*
 * Reports the current navigation destination to analytics and observability, and tells the
 * notification view model which chat friend is open, if any. The route is mapped to a screen name
 * by ScreenNames.of, and the chat-open key is set from the same friend id.
 */
package com.jalvinia.memoriesbook.ui.theme.Tools

import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

import com.jalvinia.memoriesbook.ui.theme.Firebase.AppAnalytics
import com.jalvinia.memoriesbook.ui.theme.Firebase.AppObservability
import com.jalvinia.memoriesbook.ui.theme.ViewModel.InAppNotificationViewModel

suspend fun trackCurrentScreen(
    inAppNotifViewModel: InAppNotificationViewModel,
    currentBackStack: State<NavBackStackEntry?>
) {
    // With no back stack entry or route, this is an empty string, which still goes to
    // ScreenNames.of.
    val route = currentBackStack.value?.destination?.route.orEmpty()

    // Only a chat screen has an active chat friend
    val activeFriendId = if
        (route.startsWith("chat_screen/")) currentBackStack.value?.arguments?.getString("friendId")
    else
        null
    // Set to null on any other screen, so the view model sees no open chat.
    inAppNotifViewModel.activeChatFriendId.value = activeFriendId

    val screenName = ScreenNames.of(route)
    AppAnalytics.logScreen(screenName)
    AppObservability.setScreen(screenName)
    AppObservability.breadcrumb("nav", "enter", screenName)
    // Set to "yes" only when a chat route carries a friendId argument.
    AppObservability.setKey(
        AppObservability.ContextKey.CHAT_OPEN,
        if (activeFriendId != null) "yes" else "no"
    )
}
