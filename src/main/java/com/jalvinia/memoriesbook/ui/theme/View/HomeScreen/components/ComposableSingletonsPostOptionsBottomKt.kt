/*
 * Holds the two icons shared by a post options bottom sheet: a close icon and a small
 * public-visibility icon. Both are built once and reused.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Public
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$PostOptionsBottomKt` {
  /**
   * No tint is passed, so Icon falls back to the current content color rather than a fixed one.
   */
  internal val closeIcon: @Composable () -> Unit = composableLambdaInstance(
      -729047094, false) @Composable {
    Icon(imageVector = Icons.Default.Close, contentDescription = "Kapat")
  } as @Composable () -> Unit

  /**
   * A null contentDescription makes it decorative, so screen readers skip it. At 14dp it is well
   * under the default icon size.
   */
  internal val publicIcon: @Composable () -> Unit = composableLambdaInstance(
      -907316442, false) @Composable {
    Icon(imageVector = Icons.Default.Public, contentDescription = null, modifier =
        Modifier.size(14.dp))
  } as @Composable () -> Unit
}
