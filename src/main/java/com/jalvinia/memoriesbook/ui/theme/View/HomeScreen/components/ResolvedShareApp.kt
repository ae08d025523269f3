/*
 * Groups an activity's package and class names with a text label and a Compose ImageBitmap icon;
 * visible only inside this module.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.ui.graphics.ImageBitmap

internal data class ResolvedShareApp(
    val packageName: String,
    val activityName: String,
    val label: String,
    val icon: ImageBitmap
)
