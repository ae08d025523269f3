/*
 * Provides an icon composable that draws the ic_send drawable tinted white, with a content
 * description that accessibility services read aloud.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.jalvinia.memoriesbook.R

internal val profileShareIcon: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.ic_send), "Profili Paylaş", tint = Color.White)
}
