/*
 * Lists the users the current user has blocked, read from BlockedUsersViewModel's state, with a
 * button on each that lifts the block. One-off messages from the view model's event flow appear as
 * short toasts, while the list itself changes only through the state. Loading, an empty list and
 * the list are exclusive, chosen in that order.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SettingsScreen

import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage
import com.jalvinia.memoriesbook.ui.theme.ViewModel.BlockedUsersViewModel

/** The people the user blocked (route blocked_users), each with a button that lifts the block. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BlockedUsersScreen(navController: NavController, viewModel: BlockedUsersViewModel = viewModel()) {
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    // Keyed on the view model, so the collection starts once per view model instance and stops
    // when the screen leaves composition. Each event is shown as a short toast.
    LaunchedEffect(viewModel) { viewModel.eventFlow.collect { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() } }
    Scaffold(topBar = {
        TopAppBar(
            title = `ComposableSingletons$BlockedUsersScreenKt`.titleText,
            navigationIcon = { IconButton(onClick = { navController.popBackStack() }, content = `ComposableSingletons$BlockedUsersScreenKt`.backIcon) }
        )
    }) { padding ->
        when {
            // The spinner wins while loading, even if an earlier list is still in the state.
            state.isLoading -> Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            // A finished load with no blocked users shows a centered message instead of an empty
            // list.
            state.blockedUsers.isEmpty() -> Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Engellediğin kimse yok.", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            else -> LazyColumn(Modifier.padding(padding).fillMaxSize()) {
                // uid is the lazy key, so the same user twice in the state would make the list
                // throw.
                items(state.blockedUsers, key = { it.uid }) { user ->
                    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                        // isDefaultUser is passed for the avatar, as in the search rows, and the
                        // image has no description because the name is shown next to it.
                        FirebaseImage(user.photoUrl, null, Modifier.size(48.dp), shape = CircleShape, contentScale = ContentScale.Crop, isDefaultUser = true)
                        Text(user.username, Modifier.weight(1f).padding(horizontal = 12.dp), fontWeight = FontWeight.SemiBold)
                        // The button only calls the view model; the row leaves the screen only
                        // when the state's list changes.
                        OutlinedButton(onClick = { viewModel.unblockUser(user.uid) }, content = `ComposableSingletons$BlockedUsersScreenKt`.unblockButtonText)
                    }
                }
            }
        }
    }
}
