/*
 * Bundles a label, vector icon and accent color into one value, compared by content as a data
 * class.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class NotificationTone(
    val label: String,
    val icon: ImageVector,
    val accent: Color
)
