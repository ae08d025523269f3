/*
 * Returns the item lambda for a lazy list of pending requests, showing each one with
 * UserItemForRequests and sending accept or reject taps to ConnectionsViewModel.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.jalvinia.memoriesbook.ui.theme.Model.PendingRequest
import com.jalvinia.memoriesbook.ui.theme.ViewModel.ConnectionsViewModel

/**
 * The index reads items directly, so the item count given to the lazy list must match items.size.
 */
fun ProfileScreenItemContent(
    items: List<PendingRequest>,
    context: Context,
    connectionsViewModel: ConnectionsViewModel
): @Composable LazyItemScope.(Int) -> Unit =
    { index ->
        val pendingFollowers = items[index]
        UserItemForRequests(
            user = pendingFollowers,
            context = context,
            onAccept = { connectionsViewModel.acceptRequest(pendingFollowers) },
            onReject = { connectionsViewModel.rejectRequest(pendingFollowers) },
        )
    }
