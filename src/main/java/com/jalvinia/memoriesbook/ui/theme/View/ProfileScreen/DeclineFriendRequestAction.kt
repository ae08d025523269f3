/*
 * Wraps declining one pending request as a no-argument function that a click handler can run
 * later.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import com.jalvinia.memoriesbook.ui.theme.Model.PendingRequest
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ConnectionsViewModel

private class DeclineFriendRequestAction(
    private val connectionsViewModel: ConnectionsViewModel,
    private val request: PendingRequest
) : () -> Unit {
    /**
     * Only the request's id is passed on, while accepting passes the whole request.
     */
    override fun invoke() = connectionsViewModel.declineFriendRequest(request.requestId)
}
