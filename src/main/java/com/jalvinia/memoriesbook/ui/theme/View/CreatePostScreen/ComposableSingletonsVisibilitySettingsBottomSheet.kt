/*
 * Keeps fixed pieces of Compose content (text labels, a back-arrow icon and blank spacers) as
 * single shared lambda values, so each is built once and the same instance can be passed wherever
 * a composable slot is expected. None takes parameters or reads state, so they need no call order.
 * The file-level suppression silences warnings for values that are never referenced.
 */
@file:Suppress("unused")

package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

object ComposableSingletonsVisibilitySettingsBottomSheet {
  internal val lambda516573404: @Composable () -> Unit = {
        Text("Kişi ara")
  }
  /**
   * The RowScope receiver means this can only be invoked inside a Row-based slot, such as a
   * button's content.
   */
  internal val lambda1222916974: @Composable RowScope.() -> Unit = {
        Text("Uygula")
  }
  /**
   * Draws nothing but still takes up a 22 by 22 dp square.
   */
  internal val lambda341471722: @Composable () -> Unit = {
        Box(modifier = Modifier.size(22.dp))
  }
  internal val lambda764604142: @Composable () -> Unit = {
        Text(
            "Kimler görebilir?",
            modifier = Modifier.fillMaxWidth(),
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
  }
  /**
   * The auto-mirrored arrow flips in right-to-left layouts, and the content description gives
   * screen readers a label.
   */
  internal val lambda163695089: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Geri"
        )
  }
  /**
   * Reserves 48 dp of empty width in a row without drawing anything.
   */
  internal val lambda1025865341: @Composable RowScope.() -> Unit = {
        Spacer(modifier = Modifier.width(48.dp))
  }
  internal val lambda455356553: @Composable RowScope.() -> Unit = {
        Text("Uygula", fontWeight = FontWeight.SemiBold)
  }
  internal val lambda1482501768: @Composable RowScope.() -> Unit = {
        Text("Tamam")
  }
  /**
   * Differs from lambda516573404 only by the trailing ellipsis.
   */
  internal val lambda184965552: @Composable () -> Unit = {
        Text("Kişi ara...")
  }
}
