/*
 * Wraps accepting one pending request as a no-argument function, so a click handler can run it
 * later.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import com.jalvinia.memoriesbook.ui.theme.Model.PendingRequest
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ConnectionsViewModel

private class AcceptFriendRequestAction(
    private val connectionsViewModel: ConnectionsViewModel,
    private val request: PendingRequest
) : () -> Unit {
    /**
     * Passes the whole request object, not just its id.
     */
    override fun invoke() = connectionsViewModel.acceptFriendRequest(request)
}
