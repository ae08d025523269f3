/*
 * Keeps fixed pieces of profile UI as composable values in one object, so every caller reuses the
 * same instance instead of building a new lambda. The pieces are button labels, a placeholder
 * image, 24 dp tab icons, loading rows for lazy grids, a list header, and a dialog's title and
 * message. Callers pass them into the slot parameters of buttons, tabs, lazy grids and lists. None
 * of them captures caller values, so each renders the same wherever it is used.
 */
package com.jalvinia.memoriesbook.ui.theme.View.ProfileScreen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jalvinia.memoriesbook.R

// Shared capture-free composable lambdas used by the profile screens.
internal object ComposableSingletons{
    val lambda_436505438: @Composable () -> Unit = {
        Text("Kullanıcı Adı")
    }

    /**
     * Crop scaling fills the whole parent box and cuts off any overflow, so the placeholder never
     * leaves empty bands.
     */
    val lambda_1718680392: @Composable () -> Unit = {
        Image(painterResource(R.drawable.ic_post_pholder), contentDescription = "Görsel yüklenemedi", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
    }

    val lambda_46926272: @Composable RowScope.() -> Unit = {
        Text("Takip Et")
    }

    /**
     * A null content description marks the icon as decorative, so accessibility services skip it;
     * the icons below follow the same pattern.
     */
    val lambda_147117001: @Composable () -> Unit = {
        Icon(painter = painterResource(R.drawable.ic_bookmark), null, modifier = Modifier.size(24.dp))
    }

    val lambda_254833904: @Composable () -> Unit = {
        Icon(painter = painterResource(R.drawable.ic_grid), null, modifier = Modifier.size(24.dp))
    }

    val lambda_498426408: @Composable () -> Unit = {
        Icon(painter = painterResource(R.drawable.ic_lock), null, modifier = Modifier.size(24.dp))
    }

    val lambda_849735815: @Composable () -> Unit = {
        Icon(painter = painterResource(R.drawable.ic_book_minimalistic), null, modifier = Modifier.size(24.dp))
    }

    val lambda_1607903257: @Composable () -> Unit = {
        Icon(painter = painterResource(R.drawable.ic_grid), null, modifier = Modifier.size(24.dp))
    }

    /**
     * The tab is always selected and its click does nothing, so it works only as a static header
     * showing the grid icon from lambda_1607903257.
     */
    val lambda_418825908: @Composable () -> Unit = {
        Tab(selected = true, onClick = {}, icon = lambda_1607903257)
    }

    /**
     * The Int item index is ignored, so every shimmer cell is identical; aspectRatio(1f) keeps
     * each cell square to match the post grid.
     */
    val lambda_2122041652: @Composable LazyGridItemScope.(Int) -> Unit =
        {
            ShimmerPostGridItem(modifier = Modifier.aspectRatio(1f))
        }

    /**
     * This loading row and the one below have identical bodies; each centres a spinner across the
     * full row width with 16 dp of padding.
     */
    val lambda_513165468: @Composable LazyGridItemScope.() -> Unit =
        {
            Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }

    val lambda_920883917: @Composable LazyGridItemScope.() -> Unit =
        {
            Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }

    /**
     * The bottom padding separates the request list header from the first item.
     */
    val lambda_319831046: @Composable LazyItemScope.() -> Unit =
        {
            Text(text = "Takip istekleri", style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(bottom = 8.dp))
        }

    val lambda_1678349447: @Composable RowScope.() -> Unit =
        {
            Text("Bırak")
        }

    val lambda_1935785205: @Composable RowScope.() -> Unit =
        {
            Text("Çıkar")
        }

    val lambda_751483143: @Composable RowScope.() -> Unit =
        {
            Text("İptal")
        }

    /**
     * This is the confirmation message for removing a friend; lambda_357105655 below holds its
     * matching title text.
     */
    val lambda_1241841462: @Composable () -> Unit =
        {
            Text("Bu kullanıcıyı arkadaşlıktan çıkarmak istediğinizden emin misiniz? Bu işlem geri alınamaz.")
        }

    val lambda_357105655: @Composable () -> Unit =
        {
            Text("Arkadaşlıktan Çıkar")
        }
}
