/*
 * Holds one bottom navigation entry's label, target route and drawable icon resource id.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import androidx.annotation.DrawableRes

data class BottomNavItem(
    val title: String,
    val route: String,
    @DrawableRes val iconResId: Int
)
