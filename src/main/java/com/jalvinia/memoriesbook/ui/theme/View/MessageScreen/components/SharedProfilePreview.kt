/*
 * Draws a card with a user's round profile photo, loaded asynchronously from a URL, beside their
 * name and a fixed "Profil" caption.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.jalvinia.memoriesbook.R

/**
 * Stateless: everything shown comes from the two nullable parameters, and the caller's modifier
 * places and sizes the whole card.
 */
@Composable
fun SharedProfilePreview(
    imageUrl: String?,
    name: String?,
    modifier: Modifier = Modifier
) {
    // The caller's modifier goes on this outer Surface, not on the inner row, so it controls the
    // card's placement; the rounded corners and shadow belong to the card itself.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        color = Color.White.copy(alpha = 0.95f),
        shadowElevation = 4.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The bundled default user drawable is both the placeholder while loading and the
            // error image if the load fails; the 56dp box is clipped to a circle, and Crop fills
            // it without stretching.
            AsyncImage(
                model = imageUrl,
                contentDescription = "$name profil fotoğrafı",
                modifier = Modifier
                    .size(56.dp)
                    .clip(CircleShape),
                placeholder = painterResource(R.drawable.default_user),
                error = painterResource(R.drawable.default_user),
                contentScale = ContentScale.Crop
            )

            Spacer(Modifier.width(12.dp))

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // When name is null, the heading shows the fixed fallback label instead.
                Text(
                    text = name ?: "Bilinmeyen Kullanıcı",
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    color = Color.Black.copy(alpha = 0.85f)
                )
                Spacer(Modifier.height(2.dp))
                // Secondary caption in smaller gray text, the same for every profile.
                Text(
                    text = "Profil",
                    fontSize = 13.sp,
                    color = Color.Gray
                )
            }
        }
    }
}
