/*
 * Holds ready-made composable content lambdas for the memory book screen, which callers pass as
 * item content or slot content. The lambdas fall into three groups: grey skeleton placeholders for
 * the lazy list, top bar and brand icons with titles, and the icons and labels of the edit-note
 * and delete dialogs. Each member is a read-only value built once, so every use gets the same
 * lambda instance. No member holds state. Only lambda1405816624 reads another member,
 * lambda197577829, and it reads it when it runs, so declaration order does not matter.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvinia.memoriesbook.ui.theme.Util.SkeletonBlock
import com.jalvinia.memoriesbook.ui.theme.Util.SkeletonCircle
import com.jalvinia.memoriesbook.ui.theme.Util.SkeletonLine

@Suppress("ktlint")
object ComposableSingletonsMemoryBookScreenKt {

    // -----------------------------
    // LazyList lambdas
    // -----------------------------
    internal val lambda754585017: @Composable LazyItemScope.() -> Unit =
        {
            SkeletonBlock(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(58.dp),
                shape = RoundedCornerShape(22.dp),
            )
        }

    /**
     * Each of the three blocks gets weight(1f), so they share the row width equally once the
     * spacing is taken out. For example, a 340dp row has two 10dp gaps, which leaves 320dp, or
     * about 106.7dp per block.
     */
    internal val lambda_1882227983: @Composable LazyItemScope.() -> Unit =
        {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The count of 3 is fixed, so the placeholder always shows three blocks whatever
                // the real content will hold.
                repeat(3) {
                    // weight is a RowScope modifier, so it only resolves here because the block
                    // sits directly inside the Row's content.
                    SkeletonBlock(
                        modifier = Modifier
                            .weight(1f)
                            .height(42.dp),
                        shape = RoundedCornerShape(18.dp),
                    )
                }
            }
        }

    // One skeleton item of the horizontal row: a circle above a short line
    internal val lambda197577829: @Composable LazyItemScope.(Int) -> Unit =
        {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The circle and the line below it are each centred in a column 56dp wide, the
                // wider of their two widths.
                SkeletonCircle(56.dp)
                // The line is 2dp narrower than the circle, so it leaves a 1dp margin on each side
                // of the centred circle.
                SkeletonLine(width = 54.dp, height = 10.dp)
            }
        }

    /**
     * Renders a fixed horizontal strip of five identical circle-and-line placeholders. Five 56dp
     * columns plus four 12dp gaps come to 328dp, and the LazyRow scrolls when the screen is
     * narrower than that.
     */
    internal val lambda1405816624: @Composable LazyItemScope.() -> Unit =
        {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // items passes each index to lambda197577829, which is why that lambda takes an
                // Int. It ignores the index, so all five items look the same.
                items(5, itemContent = lambda197577829)
            }
        }

    /**
     * Takes the item index so it can serve as indexed content, but does not use it. Its output
     * matches lambda1285414445.
     */
    internal val lambda_183268414: @Composable LazyItemScope.(Int) -> Unit =
        {
            SkeletonBlock(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(170.dp),
                shape = RoundedCornerShape(28.dp),
            )
        }

    // EmptyMemoryBookState kullanan lambda'lar
    internal val lambda_1896356268: @Composable LazyItemScope.() -> Unit =
        {
            EmptyMemoryBookState()
        }

    /**
     * Has the same body as lambda_1896356268, so both render EmptyMemoryBookState with no
     * arguments.
     */
    internal val lambda506139877: @Composable LazyItemScope.() -> Unit =
        {
            EmptyMemoryBookState()
        }

    /**
     * The underscore discards the index, so every item draws the same 170dp block with 28dp
     * corners.
     */
    internal val lambda1285414445: @Composable LazyItemScope.(Int) -> Unit =
        { _ ->
            SkeletonBlock(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(170.dp),
                shape = RoundedCornerShape(28.dp),
            )
        }

    // -----------------------------
    // Top bar title / nav / actions
    // -----------------------------
    internal val lambda49428767: @Composable () -> Unit =
        {
            Text(
                text = "Anı Defteri",
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.SemiBold,
            )
        }

    /**
     * BackIcon goes through painterResource, so it must be a drawable resource id. This variant
     * fixes the size at 24dp instead of leaving it to Icon's own sizing.
     */
    internal val lambda1386299646: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(BackIcon),
                contentDescription = "Geri",
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.onBackground,
            )
        }

    /**
     * Same back icon as lambda1386299646 but with no size modifier, so Icon's default sizing
     * applies.
     */
    internal val lambda_1689701746: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(BackIcon),
                contentDescription = "Geri",
                tint = MaterialTheme.colorScheme.onBackground,
            )
        }

    /**
     * Uses the same colour and weight as lambda49428767, so both titles look the same.
     */
    internal val lambda1676966319: @Composable () -> Unit =
        {
            Text(
                text = "Kaydedilen Anı",
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.SemiBold,
            )
        }

    /**
     * Same content as lambda_1689701746.
     */
    internal val lambda_701388393: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(BackIcon),
                contentDescription = "Geri",
                tint = MaterialTheme.colorScheme.onBackground,
            )
        }

    /**
     * Sets a content description, so accessibility services announce this edit action.
     */
    internal val lambda_1840284126: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(EditIcon),
                contentDescription = "Notu düzenle",
                tint = MaterialTheme.colorScheme.onBackground,
            )
        }

    // -----------------------------
    // Brand icons
    // -----------------------------
    internal val lambda_1325793711: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(MemoryBookIcon),
                contentDescription = null,
                modifier = Modifier
                    .padding(12.dp)
                    .size(24.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
        }

    /**
     * Padding comes before size, so it adds outside the icon. Here 16dp on each side plus 30dp
     * gives a 62dp footprint, against 12 + 24 + 12 = 48dp for lambda_1325793711.
     */
    internal val lambda_168396158: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(MemoryBookIcon),
                contentDescription = null,
                modifier = Modifier
                    .padding(16.dp)
                    .size(30.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
        }

    /**
     * With a null description, screen readers skip this icon. Alpha 0.55 dims the colour.
     */
    internal val lambda1858720035: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.55f),
            )
        }

    /**
     * The menu icon carries a description, so it is announced, unlike the decorative icons around
     * it.
     */
    internal val lambda_616884409: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(MenuIcon),
                contentDescription = "Menü",
                tint = MaterialTheme.colorScheme.onBackground,
            )
        }

    /**
     * Tinted with the primary colour and has no description, so a label beside it would carry the
     * meaning.
     */
    internal val lambda_682427450: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Refresh,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
            )
        }

    /**
     * Same look as lambda_682427450, but shows the Close vector.
     */
    internal val lambda_1914571394: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
            )
        }

    // "Yenile" texti
    internal val lambda_1427761321: @Composable () -> Unit =
        {
            Text(
                text = "Yenile",
                color = MaterialTheme.colorScheme.onBackground,
            )
        }

    /**
     * Plain label in onBackground with default weight, like lambda_1427761321.
     */
    internal val lambda_1791705311: @Composable () -> Unit =
        {
            Text(
                text = "Filtreleri sıfırla",
                color = MaterialTheme.colorScheme.onBackground,
            )
        }

    /**
     * Edit icon at a fixed 24dp in the primary colour. It has no description, so it is treated as
     * decorative.
     */
    internal val lambda_993818521: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(EditIcon),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
        }

    // -----------------------------
    // Edit note dialog
    // -----------------------------
    internal val lambda_604049044: @Composable () -> Unit =
        {
            Text(
                text = "Bu anı senin için neden önemli?",
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.32f),
            )
        }

    /**
     * The RowScope receiver means this label is meant for a Row-based slot, such as a button's
     * content.
     */
    internal val lambda449338444: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "Filtreleri temizle",
                color = MaterialTheme.colorScheme.primary,
            )
        }

    /**
     * Dialog cancel label, dimmed to 75% alpha so it reads as secondary next to the primary Kaydet
     * label.
     */
    internal val lambda1062265345: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "Vazgeç",
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.75f),
            )
        }

    /**
     * Uses the primary colour to mark the confirming action of the edit dialog.
     */
    internal val lambda456490563: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "Kaydet",
                color = MaterialTheme.colorScheme.primary,
            )
        }

    // -----------------------------
    // Delete dialog
    // -----------------------------
    internal val lambda_1544223723: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(DeleteIcon),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )
        }

    /**
     * Uses the same styling as the top bar titles.
     */
    internal val lambda_1995536284: @Composable () -> Unit =
        {
            Text(
                text = "Anı Defterinden sil",
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.SemiBold,
            )
        }

    /**
     * Same content as lambda1062265345, used for the delete dialog's cancel.
     */
    internal val lambda_179710391: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "Vazgeç",
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.75f),
            )
        }

    /**
     * The error colour marks the destructive confirm action.
     */
    internal val lambda1786276363: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "Sil",
                color = MaterialTheme.colorScheme.error,
            )
        }

    /**
     * Has no explicit colour, so Text takes its colour from its style or the surrounding content
     * colour.
     */
    internal val lambda_380620334: @Composable () -> Unit =
        {
            Text(text = "Anı Defterinden sil")
        }

    /**
     * Actions icon dimmed to 74% alpha. Its description keeps it announced to screen readers.
     */
    internal val lambda1894462815: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(MenuIcon),
                contentDescription = "İşlemler",
                tint = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.74f),
            )
        }
}
