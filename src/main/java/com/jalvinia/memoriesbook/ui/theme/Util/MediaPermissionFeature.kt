/*
 * Pairs a drawable resource ID with a title and description text.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import androidx.annotation.DrawableRes

data class MediaPermissionFeature(
    @param:DrawableRes val iconRes: Int,
    val title: String,
    val description: String
)
