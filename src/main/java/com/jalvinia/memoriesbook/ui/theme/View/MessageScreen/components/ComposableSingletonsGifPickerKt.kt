/*
 * Holds the GIF picker's fixed pieces of UI as single shared instances, so each fragment is built
 * once and reused on every recomposition rather than being created again as a new lambda. Each
 * property wraps one composable block with composableLambdaInstance, which takes an integer key
 * that identifies the block in composition. The false argument turns off tracking of captured
 * state, and none of these blocks reads outside values. Blocks with no parameters are exposed as
 * (Composer, Int) -> Unit and fit slot parameters directly. Callers invoke the RowScope and
 * grid-item blocks with those extra arguments ahead of the composer.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.jalvinia.memoriesbook.R

/**
 * Composable lambda sınıfları
 *
 * The lambdas that take parameters stay typed as ComposableLambda: a cast to a function type of
 * three or more parameters fails when the object is made, as Kotlin's arity check counts a
 * ComposableLambdaImpl as a two-parameter function.
 */
internal object ComposableSingletonsGifPickerKt {
    /**
     * Composable lambda önbelleği
     */
    val lambda_1076020862: (Composer, Int) -> Unit = composableLambdaInstance(
        1076020862,
        false,
        @Composable {
            // Empty state for the collection list: a SemiBold titleSmall heading ("you haven't
            // created a collection yet") sits above a bodySmall hint in onSurfaceVariant, padded
            // 16dp on every side with 6dp between the two lines.
            Column(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text("Henüz koleksiyon oluşturmadın.", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                Text(
                    "İlk koleksiyonunu oluşturup sevdiğin GIF'leri daha düzenli tutabilirsin.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

        }
    ) as (Composer, Int) -> Unit
    /**
     * Composable lambda önbelleği
     */
    val lambda_2049984797: ComposableLambda = composableLambdaInstance(
        -2049984797,
        false,
        @Composable {
            // The RowScope receiver is unnamed and unused; the block only emits an icon, a spacer
            // and a label, in that order, so the enclosing Row lays them out left to right as a
            // 24dp icon, an 8dp gap and the text.
            _: RowScope ->
                Icon(
                    painter = painterResource(R.drawable.ic_add_post),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
                // Fixed 8dp gap; without it the label would touch the icon, since this block sets
                // no arrangement of its own.
                androidx.compose.foundation.layout.Spacer(Modifier.size(8.dp))
                Text("Yeni koleksiyon oluştur")

        }
    )
    /**
     * Composable lambda önbelleği
     */
    val lambda_266739324: (Composer, Int) -> Unit = composableLambdaInstance(
        -266739324,
        false,
        @Composable {
            // Search icon with a null contentDescription, so accessibility services treat it as
            // decorative.
            Icon(Icons.Default.Search, contentDescription = null)

        }
    ) as (Composer, Int) -> Unit
    /**
     * Composable lambda önbelleği
     */
    val lambda_1607509601: (Composer, Int) -> Unit = composableLambdaInstance(
        -1607509601,
        false,
        @Composable {
            // Plain label reading "collection name" with no style of its own, so it takes whatever
            // text style the surrounding slot provides.
            Text("Koleksiyon adı")
        }
    ) as (Composer, Int) -> Unit
    /**
     * Composable lambda önbelleği
     */
    val lambda_2147118555: ComposableLambda = composableLambdaInstance(
        2147118555,
        false,
        @Composable {
            // Row-scoped cancel label ("Vazgeç"); like the create label below, it ignores its
            // RowScope and only emits text, with no click handling of its own.
            _: RowScope ->
            Text("Vazgeç")

        }
    )
    /**
     * Composable lambda önbelleği
     */
    val lambda_579378245: ComposableLambda = composableLambdaInstance(
        -579378245,
        false,
        @Composable {
            _: RowScope ->
            Text("Oluştur")

        }
    )
    /**
     * Composable lambda önbelleği
     */
    val lambda_1245672456: ComposableLambda = composableLambdaInstance(
        1245672456,
        false,
        @Composable {
            // Grid item block that takes the item scope and the index and ignores both, so every
            // cell renders the same GifSkeletonItem regardless of its position.
            _: LazyGridItemScope, _: Int ->
            GifSkeletonItem()

        }
    )
    /**
     * Composable lambda önbelleği
     */
    val lambda_1406127994: ComposableLambda = composableLambdaInstance(
        1406127994,
        false,
        @Composable {
            // Same content as the block above but registered under a different key, so the two
            // keep separate identities in composition.
            _: LazyGridItemScope, _: Int ->
            GifSkeletonItem()

        }
    )
    /**
     * Composable lambda önbelleği
     */
    val lambda_1818463842: (Composer, Int) -> Unit = composableLambdaInstance(
        -1818463842,
        false,
        @Composable {
            // 16dp favorite icon with no explicit tint, so it takes the content color provided
            // around it.
            Icon(
                modifier = Modifier.size(16.dp),
                imageVector = Icons.Default.Favorite,
                contentDescription = null
            )

        }
    ) as (Composer, Int) -> Unit
    /**
     * Composable lambda önbelleği
     */
    val lambda_789690063: (Composer, Int) -> Unit = composableLambdaInstance(
        -789690063,
        false,
        @Composable {
            // Modifier order matters: padding(10.dp) comes before size(24.dp), so the element
            // occupies 44dp (10 + 24 + 10) while the drawable is painted at 24dp and tinted
            // primary.
            Icon(
                modifier = Modifier
                    .padding(10.dp)
                    .size(24.dp), painter = painterResource(R.drawable.ic_collections), contentDescription = null, tint = MaterialTheme.colorScheme.primary
            )

        }
    ) as (Composer, Int) -> Unit
    /**
     * Composable lambda önbelleği
     */
    val lambda_1385887029: (Composer, Int) -> Unit = composableLambdaInstance(
        1385887029,
        false,
        @Composable {
            // "Added" badge: a 16dp check and labelMedium text spaced 4dp apart, padded 10dp
            // horizontally and 6dp vertically. Both use onPrimary, and the Row draws no background
            // of its own.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                modifier = Modifier
                    .padding(horizontal = 10.dp, vertical = 6.dp)
            ) {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onPrimary,
                    modifier = Modifier.size(16.dp)
                )
                Text(
                    text = "Eklendi",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onPrimary
                )
            }

        }
    ) as (Composer, Int) -> Unit
    /**
     * Composable lambda önbelleği
     */
    val lambda_1132156699: (Composer, Int) -> Unit = composableLambdaInstance(
        1132156699,
        false,
        @Composable {
            // Unstyled text ("Favorites"), so it picks up the text style of the surrounding slot.
            Text("Favoriler")

        }
    ) as (Composer, Int) -> Unit
    /**
     * Composable lambda önbelleği
     */
    val lambda_949342011: (Composer, Int) -> Unit = composableLambdaInstance(
        -949342011,
        false,
        @Composable {
            // 16dp collections drawable with no tint, unlike the 24dp primary-tinted one above, so
            // it follows the ambient content color.
            Icon(
                modifier = Modifier.size(16.dp),
                painter = painterResource(R.drawable.ic_collections),
                contentDescription = null
            )

        }
    ) as (Composer, Int) -> Unit
    /**
     * Composable lambda önbelleği
     */
    val lambda_1883520740: (Composer, Int) -> Unit = composableLambdaInstance(
        1883520740,
        false,
        @Composable {
            // Label shown exactly as written, with no style of its own.
            Text("Kesfet")

        }
    ) as (Composer, Int) -> Unit
    /**
     * Composable lambda önbelleği
     */
    val lambda_642534038: (Composer, Int) -> Unit = composableLambdaInstance(
        642534038,
        false,
        @Composable {
            // Search label content: it has wider 12dp horizontal padding and a larger 18dp icon
            // than the added badge, and its text is bold labelMedium.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 6.dp)
            ) {
                // This is the only icon in this object with a contentDescription ("GIF Ara"), so
                // screen readers announce it while the "Ara" text beside it carries the meaning
                // visually.
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = "GIF Ara",
                    modifier = Modifier.size(18.dp)
                )
                Text(
                    text = "Ara",
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold
                )
            }

        }
    ) as (Composer, Int) -> Unit
}
