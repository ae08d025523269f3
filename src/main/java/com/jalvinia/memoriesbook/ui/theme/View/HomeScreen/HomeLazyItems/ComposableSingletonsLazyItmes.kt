/*
 * Holds three composable lambdas as top-level values that are built once and can be passed to any
 * composable slot. Two draw the same default user drawable stretched to fill their parent, and one
 * draws a small bold label.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.HomeLazyItems

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalvinia.memoriesbook.R

/**
 * With a null content description, accessibility services skip this image as decorative.
 */
val userImageItem1: @Composable (() -> Unit) = {
    Image(
        painter = painterResource(R.drawable.default_user),
        contentDescription = null,
        modifier = Modifier.fillMaxSize()
    )
}

/**
 * Color reads the Long passed to it as a packed ARGB value.
 */
val nearbyFriendsTitle: @Composable (() -> Unit) = {
    Text(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
        text = "★ Yakın Arkadaşlar",
        color = Color(4281236786),
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Draws the same image as userImageItem1.
 */
val userImageItem2: @Composable (() -> Unit) = {
    Image(
        painter = painterResource(R.drawable.default_user),
        contentDescription = null,
        modifier = Modifier.fillMaxSize()
    )
}
