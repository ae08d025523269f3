package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.jalvinia.memoriesbook.ui.theme.Model.Users

/** Who liked the post; a row opens that person's profile. */
@Composable
fun LikersBottomSheetContent(likers: List<Users>, navController: NavController) {
    PeopleSheet("Beğenenler", likers, navController, `ComposableSingletons$PostPeopleBottomSheetsKt`.likerBadge)
}

/** Who is tagged in the post; a row opens that person's profile. */
@Composable
fun TaggedUsersBottomSheetContent(users: List<Users>, navController: NavController) {
    PeopleSheet("Etiketlenen Kişiler", users, navController, `ComposableSingletons$PostPeopleBottomSheetsKt`.taggedPersonIcon)
}

@Composable
private fun PeopleSheet(title: String, people: List<Users>, navController: NavController, badge: @Composable () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            badge()
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        }
        if (people.isEmpty()) {
            Text("Henüz kimse yok.", modifier = Modifier.padding(horizontal = 16.dp))
        }
        LazyColumn {
            items(people, key = { it.uid }) { user -> UserListItem(user, navController) }
        }
    }
}
