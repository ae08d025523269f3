/*
 * Holds width-by-height size strings for preview images, from small avatars up to detail views.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

object PreviewImageSizes {
    const val AvatarSmall = "120x120"
    const val AvatarMedium = "200x200"
    const val Card = "360x360"
    const val LegacyCard = "600x600"
    const val Detail = "1280x1280"
}
