/*
 * Lists the chat backgrounds and lets the user pick one in a bottom sheet. Each ChatWallpaper
 * pairs a stored id with a label and a colour. chatWallpaperColor turns a stored id back into that
 * colour, and the sheet draws every entry as a swatch whose tap reports its id through onSelect.
 * Color.Unspecified means "use the theme's background" throughout.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** A chat background: [id] is what ChatSettings.wallpaperId stores; "default" keeps the theme's. */
internal data class ChatWallpaper(val id: String, val label: String, val color: Color)

/**
 * The list order is the order of the swatches in the sheet. Every swatch takes an equal share of
 * the row, so each added entry narrows them all.
 */
internal val chatWallpapers = listOf(
    ChatWallpaper("default", "Varsayılan", Color.Unspecified),
    ChatWallpaper("sky", "Gökyüzü", Color(0xFFD6E9FF)),
    ChatWallpaper("mint", "Nane", Color(0xFFD4F2E1)),
    ChatWallpaper("sand", "Kum", Color(0xFFF3E6CC)),
    ChatWallpaper("night", "Gece", Color(0xFF1E2433))
)

/**
 * An unknown id gives Color.Unspecified, the same result as "default". For example, "mint" gives
 * its listed colour, while an id no longer in the list falls back to the theme background instead
 * of failing.
 */
internal fun chatWallpaperColor(wallpaperId: String): Color =
    chatWallpapers.firstOrNull { it.id == wallpaperId }?.color ?: Color.Unspecified

/** Lists the chat backgrounds; the chosen one is outlined, and a tap picks another. */
@Composable
fun WallpaperPickerSheet(selectedId: String, onSelect: (String) -> Unit, onDismiss: () -> Unit) {
    // skipPartiallyExpanded opens the sheet straight at full height. Picking a swatch only calls
    // onSelect and does not close the sheet; closing happens through onDismiss.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        dragHandle = ComposableSingletonsWallpaperPickerSheetKt.lambdaMinus820840350
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The theme background is read once here and fills the default swatch, whose own
            // colour is Unspecified, so that swatch previews what "default" will look like.
            val themeBackground = MaterialTheme.colorScheme.background
            Text("Duvar kağıdı", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                chatWallpapers.forEach { wallpaper ->
                    val selected = wallpaper.id == selectedId
                    // Each option has weight 1f, so all entries share the row equally. The whole
                    // column, swatch and label together, is the tap target.
                    Column(
                        Modifier.weight(1f).clickable { onSelect(wallpaper.id) },
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The chosen swatch gets a 3dp border in the primary colour and the others
                        // a 1dp outlineVariant border. Both borders follow the fill's 12dp
                        // corners.
                        Box(
                            Modifier.fillMaxWidth().height(72.dp)
                                .background(wallpaper.color.takeOrElse { themeBackground }, RoundedCornerShape(12.dp))
                                .border(
                                    if (selected) 3.dp else 1.dp,
                                    if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant,
                                    RoundedCornerShape(12.dp)
                                )
                        )
                        // The chosen label also gains a check mark, so the choice can be seen
                        // without relying on colour.
                        Text(
                            wallpaper.label + if (selected) " ✓" else "",
                            style = MaterialTheme.typography.labelSmall,
                            modifier = Modifier.padding(top = 4.dp)
                        )
                    }
                }
            }
        }
    }
}
