/*
 * Returns Coil's shared ImageLoader for the given context. It is remembered across recompositions
 * and fetched again only when the context changes.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import coil.Coil
import coil.ImageLoader

@Composable
fun rememberGifImageLoader(context: Context): ImageLoader {
    return remember(context) {
        // Global singleton ImageLoader; burada yeniden yaratılmıyor.
        Coil.imageLoader(context)
    }
}
