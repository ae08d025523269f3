/*
 * Renders one tagged user as a rounded card row inside a lazy list, with an avatar, two name lines
 * and a remove button. The caller passes the whole list plus an index, and the item picks its user
 * from them. Removal is only reported through onRemoveUser, so changing the list is left to the
 * caller.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Model.Users

// Row shown for each tagged user in the tagged users sheet
@Composable
fun LazyItemScope.TaggedUserItem(
    items: List<Users>,
    index: Int,
    onRemoveUser: (Users) -> Unit
) {
    // index must lie within items; otherwise the list lookup throws IndexOutOfBoundsException.
    val users = items[index]
    // Modifier order matters here: clip comes before background so the fill follows the rounded
    // corners, and padding comes last so it insets the content inside the coloured area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Shows photoUrl cropped into a 40dp circle; if loading fails, the default_user drawable
        // is drawn instead.
        AsyncImage(
            model = users.photoUrl,
            contentDescription = users.username,
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape),
            error = painterResource(R.drawable.default_user),
            contentScale = ContentScale.Crop
        )
        // weight(1f) comes from the Row scope and gives this column the width left after the
        // avatar and button, which pushes the button to the row's end.
        Column(
            modifier = Modifier.weight(1.0f)
        ) {
            Text(
                text = users.username,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium
            )
            // The handle line repeats the same username with an "@" prefix.
            Text(
                text = "@" + users.username,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // Hands the user object, not its index, to onRemoveUser.
        IconButton(
            onClick = { onRemoveUser(users) },
            modifier = Modifier.size(32.dp)
        ) {
            Icon(Icons.Default.Close, contentDescription = null)
        }
    }
}
