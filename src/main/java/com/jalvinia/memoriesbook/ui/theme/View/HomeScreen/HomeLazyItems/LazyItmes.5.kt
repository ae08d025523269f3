/*
 * Draws a clickable cluster of overlapping circular avatars for a list of tagged users. The first
 * two users sit in one Box with negative horizontal offsets so they overlap. When there are more
 * users, a circular count badge is drawn last, on top and further left. The whole cluster shares
 * one click handler.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.HomeLazyItems

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage

// Stack of up to two tagged users' avatars, followed by a "+N" badge for the rest.
@Composable
internal fun OverlappingTaggedUsers(
    taggedUsers: List<Users>,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Box(modifier = modifier.clickable(onClick = onClick), contentAlignment = Alignment.TopStart) {
        // An empty list draws nothing, but the Box is still clickable.
        val usersToShow = taggedUsers.take(2)
        // After reversing, index 0 is the second user at offset 0 and index 1 is the first user at
        // -12dp. Later Box children draw on top, so the first user ends up uppermost.
        usersToShow.reversed().forEachIndexed { index, user ->
            FirebaseImage(
                storagePath = user.photoUrl, contentDescription = user.username, contentScale = ContentScale.Crop,
                modifier = Modifier
                    .offset(x = (-12 * index).dp).size(24.dp).clip(CircleShape).background(Color.Black)
                    .border(1.dp, MaterialTheme.colorScheme.surface, CircleShape)
            ) {
                Icon(imageVector = Icons.Default.Person, contentDescription = null)
            }
        }
        // The badge appears only for three or more users, so usersToShow then holds two and the
        // badge offset is -24dp.
        if (taggedUsers.size > 2) {
            Box(
                modifier = Modifier
                    .offset(x = (-12 * usersToShow.size).dp)
                    .size(24.dp).clip(CircleShape).background(MaterialTheme.colorScheme.secondaryContainer),
                contentAlignment = Alignment.Center
            ) {
                // This counts the users who are not shown; for example, five tagged users give
                // "+3".
                Text("+${taggedUsers.size - usersToShow.size}", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSecondaryContainer)
            }
        }
    }
}
