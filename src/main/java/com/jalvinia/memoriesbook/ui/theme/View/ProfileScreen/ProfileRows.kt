/*
 * Draws rows of people for the profile screen's lists. UserItem and UserItemForRequests both go
 * through PersonRow, which lays out a round avatar, a bold username that takes the free width, and
 * a slot of action buttons at the end. UserItem fills the slot with follow or unfollow; the
 * request row fills it with accept and decline. ShimmerPostGridItem is a plain grey grid cell.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Model.PendingRequest
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage

/** A person in a followers or following list, with follow or unfollow unless it is the user. */
@Composable
fun UserItem(
    user: Users,
    isFollow: Boolean,
    isCurrentUser: Boolean,
    onClick: (Users) -> Unit,
    onFollow: (Users) -> Unit,
    onUnfollow: (Users) -> Unit
) {
    // Tapping anywhere on the row passes the user to onClick. The current user's own row gets no
    // button.
    PersonRow(user, onClick = { onClick(user) }) {
        if (!isCurrentUser) {
            // isFollow chooses an outlined unfollow button. Otherwise a filled follow button is
            // shown.
            if (isFollow) OutlinedButton(onClick = { onUnfollow(user) }) { Text("Takibi bırak") }
            else Button(onClick = { onFollow(user) }, content = ComposableSingletons.lambda_46926272)
        }
    }
}

/** Someone who asked to follow the user, with accept and decline. */
@Composable
fun UserItemForRequests(user: PendingRequest, context: Context, onAccept: () -> Unit, onReject: () -> Unit) {
    // The row's onClick is empty, so tapping a request row does nothing; only its buttons act.
    PersonRow(user.senderProfile, onClick = {}) {
        // Both button labels come from string resources through the passed context.
        Button(onClick = onAccept) { Text(context.getString(R.string.accept_req)) }
        Spacer(Modifier.width(6.dp))
        OutlinedButton(onClick = onReject) { Text(context.getString(R.string.decline_req)) }
    }
}

@Composable
private fun PersonRow(user: Users, onClick: () -> Unit, actions: @Composable () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The avatar is cropped into a 44dp circle, and the username serves as its content
        // description.
        FirebaseImage(
            storagePath = user.photoUrl,
            contentDescription = user.username,
            isDefaultUser = true,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(44.dp).clip(CircleShape)
        )
        // Weight 1f lets the name take the space left over, which pushes the actions to the row's
        // end.
        Text(user.username, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        actions()
    }
}

/** A grey square in the post grid while posts load. */
@Composable
fun ShimmerPostGridItem(modifier: Modifier = Modifier) {
    // The 1dp padding comes before the background, so a thin gap separates neighbouring cells.
    Box(modifier.padding(1.dp).background(MaterialTheme.colorScheme.surfaceVariant))
}
