/*
 * Shows one user as a clickable row with a circular avatar loaded from the photo URL and, beside
 * it, the username and an "@" handle. Tapping the row compares the user's uid with the current
 * Firebase user's uid at click time. The signed-in user goes to the "me" profile route, and anyone
 * else goes to a route carrying their uid.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import coil.compose.AsyncImage

import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.google.firebase.auth.FirebaseAuth

@Composable
fun UserListItem(user: Users,navController: NavController) {

    Row (modifier = Modifier
        .padding(16.dp)
        .fillMaxWidth()
        .clickable {

            // The signed-in user's own profile uses the "me" route
            val destination = if(user.uid == FirebaseAuth.getInstance().currentUser?.uid) {
                "profile_screen/me"

            }
            else{
                "profile_screen/${user.uid}"
            }
            navController.navigate(destination)
        },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ){
        // The same default_user drawable serves as placeholder and error image, so a slow, missing
        // or failing photoUrl still shows an avatar. The black background sits behind the circular
        // clip.
        AsyncImage(model = user.photoUrl, contentDescription = "${user.username} profil fotoğrafı", modifier = Modifier
            .size(50.dp)
            .clip(CircleShape)
            .background(Color.Black),
            error = painterResource(R.drawable.default_user),
            placeholder = painterResource(R.drawable.default_user))

        Spacer(modifier = Modifier.width(8.dp))

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                text =user.username,
                fontWeight = FontWeight.Bold,
            )
            // The handle is built from the username, so "ali" shows as "ali" above "@ali".
            Text(text = "@${user.username}",
                style = MaterialTheme.typography.bodySmall)

        }

    }
}
