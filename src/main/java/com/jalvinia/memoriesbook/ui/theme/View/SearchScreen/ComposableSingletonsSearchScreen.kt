/*
 * Holds prebuilt composable lambdas for the search screen: icons, section headers, empty-state
 * prompts, shimmer placeholders and a loading spinner. Each is stored once as an object property,
 * so callers pass the same instance rather than creating a new lambda on every recomposition.
 * Plain () -> Unit values fill icon or content slots. LazyItemScope receivers fit lazy-list item
 * builders, and the Int variants match indexed items(count) calls. The LazyGridItemScope value
 * fits a lazy grid. Several pairs draw identical content but remain separate values.
 */
package com.jalvinia.memoriesbook.ui.theme.View.SearchScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Util.authAccent
import com.jalvinia.memoriesbook.ui.theme.Util.shimmerBackground

// Shared composable lambdas used by the search screen.
object ComposableSingletonsSearchScreen {

    /**
     * Color.Unspecified applies no tint, so the back drawable keeps its own colors, and "Geri" is
     * its accessibility content description.
     */
    internal val lambda1064580687: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.ic_back),
            "Geri",
            Modifier.size(22.dp),
            tint = Color.Unspecified,
        )
    }

    /**
     * Icon and label share onSurfaceVariant, so the action reads as one muted unit, spaced 6dp
     * apart inside 10dp by 8dp padding.
     */
    internal val lambda_630365334: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null description marks the icon as decorative, because the "Temizle" text beside
            // it already labels the action.
            Icon(
                Icons.Default.DeleteSweep,
                null,
                Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(
                "Temizle",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }

    /**
     * The Box centers the 14dp icon if the enclosing slot gives the Box more room than the icon
     * needs.
     */
    internal val lambda748066633: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                Icons.Default.Close,
                "Sil",
                Modifier.size(14.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }

    /**
     * Like the 14dp close icon above, but 16dp and described as "Temizle".
     */
    internal val lambda86533953: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                Icons.Default.Close,
                "Temizle",
                Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }

    /**
     * Zero thickness and a transparent color mean the divider draws nothing and takes no height,
     * so the slot shows no line.
     */
    internal val lambda_2134305989: @Composable () -> Unit = {
        HorizontalDivider(thickness = 0.dp, color = Color.Transparent)
    }

    /**
     * The Int index is ignored, so every index gets the same shimmer row, and the caller's item
     * count alone sets how many placeholders appear.
     */
    internal val lambda1164974386: @Composable LazyItemScope.(Int) -> Unit = {
        ShimmerUserRow()
    }

    internal val lambda_436937888: @Composable LazyItemScope.() -> Unit = {
        SectionHeader("Hesaplar")
    }

    internal val lambda_908935297: @Composable LazyItemScope.() -> Unit = {
        SectionHeader("Anılar")
    }

    internal val lambda_1380932706: @Composable LazyItemScope.() -> Unit = {
        EmptyState("Şu an öneri bulunmuyor")
    }

    /**
     * A 52dp gray search icon, passed below to EmptyState as its third argument, with a null
     * description because the prompt text carries the meaning.
     */
    internal val lambda1151896869: @Composable () -> Unit = {
        Icon(
            Icons.Default.Search,
            null,
            Modifier.size(52.dp),
            tint = Color.Gray,
        )
    }

    /**
     * The 32dp top padding pushes the prompt down from the start of the list.
     */
    internal val lambda384986456: @Composable LazyItemScope.() -> Unit = {
        EmptyState(
            "Hesap aramak için yazmaya başlayın",
            Modifier.padding(top = 32.dp),
            lambda1151896869,
        )
    }

    /**
     * Identical to lambda1164974386 but a distinct instance.
     */
    internal val lambda229222054: @Composable LazyItemScope.(Int) -> Unit = {
        ShimmerUserRow()
    }

    /**
     * fillMaxWidth lets Alignment.Center center the spinner across the row, and 16dp padding on
     * each side of the 24dp spinner makes the item 56dp tall.
     */
    internal val lambda_1096064972: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = authAccent,
            )
        }
    }

    internal val lambda890468428: @Composable () -> Unit = {
        Icon(
            Icons.Default.Search,
            null,
            Modifier.size(52.dp),
            tint = Color.Gray,
        )
    }

    internal val lambda_1408917895: @Composable LazyItemScope.() -> Unit = {
        EmptyState(
            "Post aramak için yazmaya başlayın",
            Modifier.padding(top = 32.dp),
            lambda890468428,
        )
    }

    /**
     * A location icon replaces the search icon for the place prompt below.
     */
    internal val lambda2146667395: @Composable () -> Unit = {
        Icon(
            Icons.Default.LocationOn,
            null,
            Modifier.size(52.dp),
            tint = Color.Gray,
        )
    }

    internal val lambda_414831882: @Composable LazyItemScope.() -> Unit = {
        EmptyState(
            "Şehir veya ülke adı yazarak yer arayın",
            Modifier.padding(top = 32.dp),
            lambda2146667395,
        )
    }

    internal val lambda61982248: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.ic_search),
            null,
            Modifier.size(24.dp),
            tint = Color.Gray,
        )
    }

    /**
     * aspectRatio 0.75f sets height to width / 0.75, so a 90dp-wide cell becomes 120dp tall.
     * Clipping with the same 8dp shape keeps the shimmer within the rounded corners.
     */
    internal val lambda_374674406: @Composable LazyGridItemScope.(Int) -> Unit = {
        Box(
            Modifier
                .aspectRatio(0.75f)
                .clip(RoundedCornerShape(8.dp))
                .shimmerBackground(RoundedCornerShape(8.dp))
        )
    }

    /**
     * With no size modifier, Icon's own defaults and the drawable set the size, and the
     * Unspecified tint keeps default_user's colors.
     */
    internal val lambda_169894721: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.default_user),
            null,
            tint = Color.Unspecified,
        )
    }

    internal val lambda_432560444: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.ic_search),
            null,
            Modifier.size(24.dp),
            tint = Color.Gray,
        )
    }

    /**
     * The same default_user drawable as lambda_169894721, fixed at 16dp.
     */
    internal val lambda_346062523: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.default_user),
            null,
            Modifier.size(16.dp),
            tint = Color.Unspecified,
        )
    }
}
