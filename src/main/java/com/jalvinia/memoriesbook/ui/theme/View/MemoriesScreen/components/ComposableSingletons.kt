/*
 * Holds one shared composable lambda that draws a 16 dp outlined notification icon; as a property
 * of an object, the same lambda instance is returned on every access.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NotificationsNone
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$MemoryBookSaveBottomSheetKt` {
  /**
   * The null content description leaves the icon unannounced by accessibility services.
   */
  internal val notificationIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Outlined.NotificationsNone, contentDescription = null, modifier =
        Modifier.size(16.dp))
  }
}
