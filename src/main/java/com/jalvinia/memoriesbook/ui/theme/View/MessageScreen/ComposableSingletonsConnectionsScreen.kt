/*
 * Keeps Compose content lambdas for the connections screen as fields of a singleton object, so
 * each reference always points to the same lambda instance instead of a new one being built on
 * every recomposition. The headers and empty states pass fixed Turkish title and subtitle strings
 * to SectionHeader and EmptyConnectionsState. The skeleton fields delegate to
 * ConnectionUserSkeleton. The RowScope fields hold short button texts. The object keeps no mutable
 * state, so call order does not matter.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.jalvinia.memoriesbook.ui.theme.Util.shimmerBackground

object ComposableSingletonsConnectionsScreen {
    /**
     * contentDescription is null, so accessibility services get no label for this icon.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Search, contentDescription = null)
    }

    internal val pendingRequestsHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader("Bekleyen istekler", "Seni bekleyen bağlantı isteklerini buradan yönetebilirsin.")
    }

    internal val searchResultsHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader("Arama sonuçları", "Aradığın kişiyi sonuçlar arasında bul.")
    }

    /**
     * The Int is the item index when used as items(count) content; it is ignored, so every
     * placeholder row looks the same.
     */
    internal val searchResultSkeleton: @Composable LazyItemScope.(Int) -> Unit = {
        ConnectionUserSkeleton()
    }

    internal val noSearchResults: @Composable LazyItemScope.() -> Unit = {
        EmptyConnectionsState("Sonuç bulunamadı", "Farklı bir kullanıcı adı deneyebilirsin.")
    }

    internal val suggestionsHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader("Önerilenler", "Sana uygun olabilecek birkaç kişi burada.")
    }

    internal val suggestionSkeleton: @Composable LazyItemScope.(Int) -> Unit = {
        ConnectionUserSkeleton()
    }

    internal val noSuggestions: @Composable LazyItemScope.() -> Unit = {
        EmptyConnectionsState("Şimdilik öneri yok", "Biraz sonra tekrar bakabilirsin.")
    }

    /**
     * The RowScope receiver fits the content slot of Material3 Button, so these labels can be
     * passed directly as button content.
     */
    internal val unfollowLabel: @Composable RowScope.() -> Unit = {
        Text("Bırak")
    }

    internal val followLabel: @Composable RowScope.() -> Unit = {
        Text("Takip Et")
    }

    internal val rejectLabel: @Composable RowScope.() -> Unit = {
        Text("Reddet")
    }

    internal val acceptLabel: @Composable RowScope.() -> Unit = {
        Text("Kabul Et")
    }

    // Loading placeholder row: avatar, two text lines and an action button
    internal val connectionUserSkeletonRow: @Composable () -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Modifiers run in order: size fixes the 56dp box, clip limits drawing that comes
            // after it to the circle, and only then is the shimmer painted.
            Box(
                modifier = Modifier.size(56.dp).clip(CircleShape).shimmerBackground(CircleShape)
            )
            Spacer(Modifier.width(14.dp))
            // weight(1f) gives this column whatever width is left after the fixed 168dp of avatar,
            // spacers and button and the 32dp of padding. For example, a 360dp row leaves 160dp,
            // so the text bars come out as 72dp and 104dp.
            Column(modifier = Modifier.weight(1f)) {
                Box(
                    modifier = Modifier.fillMaxWidth(fraction = 0.45f).height(16.dp).clip(RoundedCornerShape(8.dp)).shimmerBackground()
                )
                Spacer(Modifier.height(8.dp))
                Box(
                    modifier = Modifier.fillMaxWidth(fraction = 0.65f).height(12.dp).clip(RoundedCornerShape(8.dp)).shimmerBackground()
                )
            }
            Spacer(Modifier.width(12.dp))
            // A corner radius of 18dp is half of the 36dp height, so the button placeholder has
            // fully rounded pill ends.
            Box(
                modifier = Modifier.width(86.dp).height(36.dp).clip(RoundedCornerShape(18.dp)).shimmerBackground(RoundedCornerShape(18.dp))
            )
        }
    }
}
