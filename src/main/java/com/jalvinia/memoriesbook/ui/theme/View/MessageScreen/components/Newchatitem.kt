/*
 * Shows one friend as a fixed-width card with a round avatar, a bold one-line username and a start
 * button, all stacked and centred. It keeps no state: everything it shows comes from the given
 * Users value. The card and the button each get their own callback, so the caller decides what
 * tapping the card does and what the button does.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Model.Users

/**
 * Yeni sohbet başlatılabilecek bir arkadaşı gösteren kart bileşeni.
 *
 * Profil fotoğrafını, kullanıcı adını ve sohbet başlatma butonunu gösterir.
 *
 * @param friend Gösterilecek arkadaş bilgileri (kullanıcı adı, profil fotoğrafı URL'i).
 * @param onProfileClick Karta tıklandığında çağrılan fonksiyon.
 * @param onStartChatClick Sohbet başlatma butonuna tıklandığında çağrılan fonksiyon.
 */
@Composable
fun NewChatItem(
    friend: Users,
    onProfileClick: () -> Unit,
    onStartChatClick: () -> Unit
) {
    // The width is fixed at 140 dp, so a long name does not widen the card. Because clickable
    // comes after width, the whole 140 dp card is the tap area for onProfileClick.
    OutlinedCard(
        modifier = Modifier
            .width(140.dp)
            .clickable(onClick = onProfileClick)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Coil loads photoUrl in the background. The default_user drawable is shown while it
            // loads and also if loading fails. The clip comes before the background, so the black
            // fill stays inside the 64 dp circle.
            AsyncImage(
                model = friend.photoUrl,
                contentDescription = "${friend.username} profil fotoğrafı",
                placeholder = painterResource(id = R.drawable.default_user),
                error = painterResource(id = R.drawable.default_user),
                modifier = Modifier
                    .size(64.dp)
                    .clip(CircleShape)
                    .background(Color.Black),
            )
            Spacer(modifier = Modifier.height(8.dp))
            // maxLines = 1 with Ellipsis cuts a long username with an ellipsis on one line, so
            // cards with long names are no taller than others.
            Text(
                text = friend.username,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(modifier = Modifier.height(8.dp))
            // onStartChatClick is tied only to this button, separate from the card-wide
            // onProfileClick.
            OutlinedButton(
                onClick = onStartChatClick){
                Text("Başlat")
            }
        }
    }
}
