/*
 * Holds shared composable content for a media player's overlay. It has a rotation hint badge meant
 * for an AnimatedVisibilityScope, plus back, quick-actions, rewind-10 and forward-10 icons, all
 * tinted white. Each value is built once, when the object is first used, and is then reused by
 * every reader. Callers pass these fields as slot content instead of creating fresh lambdas on
 * each composition.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$FocusVideoPlayerKt` {
  /**
   * Runs inside an AnimatedVisibilityScope, so the hint appears and disappears with its enclosing
   * animation; the 48dp top padding keeps it clear of the top controls.
   */
  // A plain lambda: a ComposableLambdaImpl can't be cast to a receiver (three-argument) function.
  internal val rotateForWiderViewBadge: @Composable AnimatedVisibilityScope.() -> Unit = {
    FocusBadge(text = "Daha genis gorunum icin cihazi yatay cevir",
        modifier = Modifier.padding(top = 48.dp))
  }

  /**
   * No size is set, so the icon takes Material3's default Icon size. "Geri" becomes the label that
   * screen readers announce.
   */
  internal val backIcon: @Composable () -> Unit = composableLambdaInstance(
      1443855165, false) @Composable {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Geri", tint = Color.White)
  } as @Composable () -> Unit

  /**
   * Uses the MoreVert glyph at the default size, like backIcon. Its description names it as the
   * entry point for quick actions.
   */
  internal val quickActionsIcon: @Composable () -> Unit = composableLambdaInstance(
      -1317023647, false) @Composable {
    Icon(imageVector = Icons.Default.MoreVert, contentDescription = "Hızlı Eylemler", tint = Color.White)
  } as @Composable () -> Unit

  /**
   * Set to 30dp, larger than the default icon size. forward10Icon uses the same size, so the two
   * seek controls render at equal size.
   */
  internal val replay10Icon: @Composable () -> Unit = composableLambdaInstance(
      621110039, false) @Composable {
    Icon(imageVector = Icons.Default.Replay10, contentDescription = "10 saniye geri sar",
        modifier = Modifier.size(30.dp), tint = Color.White)
  } as @Composable () -> Unit

  /**
   * Matches replay10Icon in size and tint. Only the glyph and its spoken label differ, so changing
   * one without the other makes the seek pair uneven.
   */
  internal val forward10Icon: @Composable () -> Unit = composableLambdaInstance(
      589740767, false) @Composable {
    Icon(imageVector = Icons.Default.Forward10, contentDescription = "10 saniye ileri sar",
        modifier = Modifier.size(30.dp), tint = Color.White)
  } as @Composable () -> Unit
}
