/*
 * Holds one fixed row-scoped composable for the welcome screen, created once as an object property
 * so every use shares the same lambda instance.
 */
package com.jalvinia.memoriesbook.ui.theme.View.Enterance

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.jalvinia.memoriesbook.ui.theme.Util.authSubtleInk

/**
 * Static composable lambdas used by the welcome screen.
 */
@Suppress("ClassName")
internal object ComposableSingletonsWellComeScreen {
  val `lambda-1812908712`: @Composable RowScope.() -> Unit = @Composable {
    // The color is authSubtleInk at 90% alpha, with explicit 14 sp medium-weight styling.
    Text(
      text = "Geç",
      color = authSubtleInk.copy(alpha = 0.9f),
      fontSize = 14.sp,
      fontWeight = FontWeight.Medium,
    )
  }
}
