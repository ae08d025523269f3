/*
 * Shows a bottom sheet where the user picks who may see a post: everyone, or only people ticked
 * from their friends and followers. Three pieces of remembered state drive it: the private/public
 * flag, the set of ticked user ids and the search text. The search text narrows `people`, and the
 * rows built by VisibilityItemContent read and update the shared `selected` set. Saving turns the
 * flag and the set into one PostVisibility for `onSave`. Closing the sheet any other way only
 * calls `onDismiss`, and the choice is dropped.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.jalvinia.memoriesbook.ui.theme.Model.PostVisibility
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Util.FirebaseImage

private typealias VisibilityTexts = ComposableSingletonsVisibilitySettingsBottomSheet

/**
 * Who may see a post: everyone ("public"), or only the chosen friends and followers ("private"
 * with their ids). Applying hands back the choice; choosing nobody keeps the post public.
 */
@Composable
fun VisibilitySettingsBottomSheet(
    friends: List<Users>,
    followers: List<Users>,
    initialVisibility: PostVisibility,
    onDismiss: () -> Unit,
    onSave: (PostVisibility) -> Unit
) {
    // Any type other than exactly "public" opens the sheet in private mode.
    var isPrivate by remember { mutableStateOf(initialVisibility.type != "public") }
    // Kept as a MutableState object rather than a delegated var, so the same holder can be handed
    // to VisibilityItemContent to read and replace. toSet also drops duplicate ids that came in
    // the initial list.
    val selected = remember { mutableStateOf(initialVisibility.allowedUserIds.toSet()) }
    var query by remember { mutableStateOf("") }
    // Recomputed only when friends, followers or query change. Someone who is both a friend and a
    // follower appears once, with the friends entry kept. A blank query keeps everyone, and
    // matching ignores case: "ay" matches both "Ayşe" and "Kaya".
    val people = remember(friends, followers, query) {
        (friends + followers).distinctBy { it.uid }.filter { query.isBlank() || it.username.contains(query, ignoreCase = true) }
    }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            VisibilityTexts.lambda764604142()
            // The whole row and its radio button both only set the flag. Switching to public does
            // not clear `selected`, so switching back restores the earlier ticks.
            Row(Modifier.fillMaxWidth().clickable { isPrivate = false }, verticalAlignment = Alignment.CenterVertically) {
                RadioButton(selected = !isPrivate, onClick = { isPrivate = false })
                Text("Herkes")
            }
            Row(Modifier.fillMaxWidth().clickable { isPrivate = true }, verticalAlignment = Alignment.CenterVertically) {
                RadioButton(selected = isPrivate, onClick = { isPrivate = true })
                Text("Yalnızca seçtiğim kişiler")
            }
            // The search field and the list exist only in private mode.
            if (isPrivate) {
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    placeholder = VisibilityTexts.lambda516573404,
                    modifier = Modifier.fillMaxWidth()
                )
                val rowContent = VisibilityItemContent(people, selected)
                // The list is capped at 280 dp tall, and longer lists scroll inside that space.
                LazyColumn(modifier = Modifier.heightIn(max = 280.dp)) {
                    items(count = people.size, key = VisibilityItemKey({ it.uid }, people), contentType = VisibilityItemContentType(VisibilityDefaultItemLambda, people)) { index ->
                        rowContent(this, index)
                    }
                }
            }
            Button(
                onClick = {
                    val chosen = selected.value.filter { id -> (friends + followers).any { it.uid == id } }
                    onSave(if (isPrivate && chosen.isNotEmpty()) PostVisibility("private", chosen) else PostVisibility("public"))
                },
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                content = VisibilityTexts.lambda1222916974
            )
        }
    }
}

/** A person with a tick box, for choosing an audience. */
@Composable
fun AudienceSelectableRow(user: Users, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // Tapping anywhere on the row reports the flipped value, `!checked`. The Checkbox reports its
    // own new value, so both paths give the same result.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onCheckedChange(!checked) }.padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        FirebaseImage(
            storagePath = user.photoUrl,
            contentDescription = user.username,
            isDefaultUser = true,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(36.dp).clip(CircleShape)
        )
        Spacer(Modifier.width(12.dp))
        // The weight takes all remaining width, which pushes the Checkbox to the right edge
        // whatever the name's length.
        Text(user.username, modifier = Modifier.weight(1f))
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
    }
}
