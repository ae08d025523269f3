/*
 * Holds fixed pieces of location picker UI as lambda values created once inside an object, so
 * every use passes the same instance instead of building a new lambda each time. The plain lambdas
 * fill icon, label and placeholder slots. The LazyItemScope ones are list item content, and the
 * RowScope one fills a row slot. None takes arguments or reads state.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.jalvinia.memoriesbook.R

/**
 * LocationPickerScreen'de kullanılan, durum tutmayan sabit composable slot
 * lambdaları.
 */
internal object LocationPickerSingletons {
    /**
     * fillMaxWidth together with TextAlign.Center centres the title across the whole available
     * width, not just within the text's own bounds.
     */
    val konumLabel: @Composable () -> Unit = {
        Text("Konum", modifier = Modifier.fillMaxWidth(), fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
    }
    /**
     * The tint follows the theme's onBackground colour, and "Geri" is read out by screen readers.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(painter = painterResource(id = R.drawable.ic_back), contentDescription = "Geri", modifier = Modifier.size(25.dp), tint = MaterialTheme.colorScheme.onBackground)
    }
    /**
     * Adds only empty 48dp space. Its RowScope receiver limits it to row slots.
     */
    val topBarSpacer: @Composable RowScope.() -> Unit = {
        Spacer(Modifier.size(48.dp))
    }
    val nearbyHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader("Yakındaki Mekanlar")
    }
    val loadingRow: @Composable LazyItemScope.() -> Unit = {
        LoadingRow("Mekanlar aranıyor...")
    }
    val emptyNearbyHint: @Composable LazyItemScope.() -> Unit = {
        EmptyHint("Yakında mekan bulunamadı.")
    }
    val citySectionHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader("Şehir Seç")
    }
    /**
     * A null contentDescription marks the icon as decorative, so accessibility services skip it.
     */
    val searchIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Search, contentDescription = null)
    }
    val citySearchPlaceholder: @Composable () -> Unit = {
        Text("Şehir ara...")
    }
    val emptyLocationHint: @Composable LazyItemScope.() -> Unit = {
        EmptyHint("Anına bir konum eklemek için yukarıdan bir yöntem seç.")
    }
    /**
     * The onPrimaryContainer tint matches content drawn on a primary container surface.
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Close, contentDescription = "Konumu Kaldır", tint = MaterialTheme.colorScheme.onPrimaryContainer)
    }
}
