/*
 * Compose UI for message entry, made of three pieces. One is a rounded text field with an avatar
 * and an emoji button. Another is an emoji keyboard with category tabs, built from a fixed
 * category list. The last is a small remembered visibility flag. The pieces share no state: the
 * field only reports emoji-button taps through onEmojiClick, and the keyboard only reports picks
 * and backspace taps through callbacks. The caller owns both the text and the flag, and decides
 * how a picked emoji reaches the value it passes back into the field.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material.icons.Icons
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalvinia.memoriesbook.R

/**
 * Eight categories, whose list order is the tab order; index 0 is the tab selected first. In every
 * category the icon equals its first emoji. The first category holds 30 emojis and each other
 * holds 20. Some emojis appear in more than one category, such as 🎉 and 🪩.
 */
private val memoriesEmojiCategories = listOf(
    EmojiCategory(
        label = "Yuzler",
        icon = "🙂",
        emojis = listOf(
            "🙂", "😊", "😁", "😄", "😆", "😂", "🤣", "😉", "😍", "🥰",
            "😘", "😗", "😋", "😎", "🤩", "🥳", "😇", "🤔", "🫠", "🥹",
            "😴", "🤤", "😮", "😱", "😭", "😤", "😡", "🤯", "🥶", "🥵"
        )
    ),
    EmojiCategory(
        label = "Kalpler",
        icon = "❤️",
        emojis = listOf(
            "❤️", "🩷", "🧡", "💛", "💚", "🩵", "💙", "💜", "🤍", "🤎",
            "🖤", "💔", "❣️", "💕", "💞", "💓", "💗", "💖", "💘", "💝"
        )
    ),
    EmojiCategory(
        label = "Tepkiler",
        icon = "👏",
        emojis = listOf(
            "👏", "🙌", "🔥", "✨", "🎉", "💯", "👌", "👍", "👎", "👀",
            "🙏", "🤝", "💪", "✌️", "🤌", "🤟", "🫶", "🙈", "🙉", "🙊"
        )
    ),
    EmojiCategory(
        label = "Anlar",
        icon = "📸",
        emojis = listOf(
            "📸", "🎬", "🎵", "🎧", "🪩", "🌈", "☀️", "🌙", "⭐", "🍀",
            "🎈", "💌", "🕊️", "🏖️", "🌅", "🌃", "🕯️", "🎞️", "🪄", "🫧"
        )
    ),
    EmojiCategory(
        label = "Kutlama",
        icon = "🎊",
        emojis = listOf(
            "🎊", "🎉", "🥳", "🎂", "🍰", "🧁", "🍾", "🥂", "🎁", "🎀",
            "🪅", "🎇", "🎆", "🕺", "💃", "🎵", "🎤", "🎸", "🎷", "🪩"
        )
    ),
    EmojiCategory(
        label = "Yiyecek",
        icon = "🍓",
        emojis = listOf(
            "🍓", "🍒", "🍉", "🍍", "🥑", "🍕", "🍔", "🌭", "🍟", "🌮",
            "🍣", "🍜", "🍩", "🍪", "🍫", "🍿", "🧋", "☕", "🍵", "🥤"
        )
    ),
    EmojiCategory(
        label = "Hayvanlar",
        icon = "🦋",
        emojis = listOf(
            "🦋", "🐶", "🐱", "🐻", "🐼", "🦊", "🐰", "🦁", "🐯", "🐨",
            "🦄", "🐸", "🐧", "🐢", "🐬", "🐳", "🦜", "🐝", "🌸", "🌺"
        )
    ),
    EmojiCategory(
        label = "Seyahat",
        icon = "✈️",
        emojis = listOf(
            "✈️", "🚗", "🛵", "🚲", "🛳️", "🚆", "🗺️", "🏝️", "🏕️", "🏔️",
            "🏙️", "🌆", "🌌", "🎡", "🎢", "🏟️", "🏠", "🗼", "🕌", "⛲"
        )
    )
)

/**
 * Stateless and controlled: the text shown is always the caller's value, so onValueChange must
 * store the new string and pass it back, or typing appears to do nothing. The emoji button only
 * invokes onEmojiClick and opens nothing by itself.
 */
@Composable
fun AvatarEmojiInputField(
    value: String,
    onValueChange: (String) -> Unit,
    onEmojiClick: () -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "Mesaj yaz...",
    avatarUrl: String? = null,
    enabled: Boolean = true,
    maxLines: Int = 4,
    onFocusChanged: ((Boolean) -> Unit)? = null,
    trailingIcon: @Composable (RowScope.() -> Unit)? = null,
    containerColor: Color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.92f),
    border: BorderStroke? = null,
    textColor: Color = MaterialTheme.colorScheme.onSurface,
    placeholderColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    iconColor: Color = MaterialTheme.colorScheme.primary
) {
    // A fully transparent container gets zero tonal elevation; any other container color gets
    // 2.dp.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(28.dp),
        color = containerColor,
        tonalElevation = if (containerColor == Color.Transparent) 0.dp else 2.dp,
        border = border
    ) {
        // Bottom alignment keeps the avatar and buttons level with the last line as the field
        // grows up to maxLines.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            // The same default_user drawable is shown while the avatar loads and when loading
            // fails.
            val fallbackIcon = androidx.compose.ui.res.painterResource(R.drawable.default_user)
            AsyncImage(
                model = avatarUrl,
                contentDescription = "Profil resmi",
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surface),
                placeholder = androidx.compose.ui.res.painterResource(R.drawable.default_user),
                error = fallbackIcon
            )

            // The weight of 1f gives the field all width left between the avatar and the button
            // row. Focus changes are forwarded only when an onFocusChanged callback was passed.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 40.dp)
                    .onFocusChanged { state ->
                        onFocusChanged?.invoke(state.isFocused)
                    },
                enabled = enabled,
                readOnly = false,
                textStyle = MaterialTheme.typography.bodyLarge.merge(
                    TextStyle(color = textColor)
                ),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Default
                ),
                singleLine = false,
                maxLines = maxLines,
                cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier.padding(vertical = 10.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The placeholder sits in the same Box as the inner field and disappears
                        // as soon as value has one character.
                        if (value.isEmpty()) {
                            Text(
                                text = placeholder,
                                color = placeholderColor,
                                style = MaterialTheme.typography.bodyLarge
                            )
                        }
                        // Drawn after the placeholder so the cursor and typed text lie on top of
                        // it.
                        innerTextField()
                    }
                }
            )

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                // Receiving this RowScope lets caller content use Row modifiers; any trailing
                // content sits left of the emoji button.
                trailingIcon?.invoke(this)
                IconButton(
                    onClick = onEmojiClick,
                    modifier = Modifier.size(36.dp)
                ) {
                    Icon(
                        painter = androidx.compose.ui.res.painterResource(R.drawable.ic_sticker),
                        contentDescription = "Emoji",
                        modifier = Modifier.size(24.dp),
                        tint = iconColor
                    )
                }
            }
        }
    }
}

/**
 * Emoji picker: a horizontal tab strip of category icons, a header row with the category label and
 * optional buttons, then a grid of that category's emojis. It changes no text itself and reports
 * each tapped emoji through onEmojiSelected.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MemoriesEmojiKeyboard(
    onEmojiSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
    onClose: (() -> Unit)? = null,
    useSurface: Boolean = true,
    onBackspace: (() -> Unit)? = null
) {
    // Only ever set from indices handed out by itemsIndexed over the same list, so it stays within
    // 0 to 7. It resets to 0 if the keyboard leaves composition.
    var selectedCategoryIndex by remember { mutableIntStateOf(0) }
    // Read on each recomposition, so a tab tap swaps both the label and the grid.
    val selectedCategory = memoriesEmojiCategories[selectedCategoryIndex]

    // Built once so the Surface branch and the Box branch below render the same layout.
    val content = @Composable {
        // The column scrolls vertically when the caller's modifier limits the keyboard's height.
        // The tab strip scrolls on its own horizontal axis.
        Column(
            modifier = Modifier
                .padding(horizontal = 14.dp, vertical = 12.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Tapping a tab writes its index into state, which recomposes and gives that tab
                // the secondaryContainer background.
                itemsIndexed(memoriesEmojiCategories) { index, category ->
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(18.dp))
                            .clickable { selectedCategoryIndex = index }
                            .background(
                                if (index == selectedCategoryIndex) {
                                    MaterialTheme.colorScheme.secondaryContainer
                                } else {
                                    MaterialTheme.colorScheme.surfaceVariant
                                }
                            )
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = category.icon,
                            style = MaterialTheme.typography.titleMedium
                        )
                    }
                }
            }

            // The label takes a weight of 1f, which pushes whichever optional buttons are present
            // to the end of the row.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = selectedCategory.label,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelLarge
                )

                onClose?.let {
                    IconButton(
                        onClick = it,
                        modifier = Modifier.size(34.dp)
                    ) {
                    }
                }
                // Shown only when a callback is given; the keyboard removes no text itself, so the
                // caller decides what one backspace deletes.
                onBackspace?.let {
                    IconButton(onClick = it, modifier = Modifier.size(34.dp)) {
                        Icon(Icons.AutoMirrored.Filled.Backspace, contentDescription = "Sil")
                    }
                }
            }

            // At most six emojis per row, and fewer when the width runs out. For example, a
            // 20-emoji category gives three full rows plus a row of 2, and the 30-emoji first
            // category gives five full rows.
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                maxItemsInEachRow = 6
            ) {
                // Each emoji is passed on as a whole string. That string can span more than one
                // UTF-16 char (❤️ carries a variation selector), which matters to any code that
                // appends or deletes by char.
                selectedCategory.emojis.forEach { emoji ->
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(18.dp))
                            .clickable { onEmojiSelected(emoji) }
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = emoji,
                            style = MaterialTheme.typography.headlineSmall
                        )
                    }
                }
            }
        }
    }

    // The useSurface flag chooses an elevated full-width Surface or a plain Box. In both branches
    // the caller's modifier goes on the wrapper, with fillMaxWidth added.
    if (useSurface) {
        Surface(
            modifier = modifier.fillMaxWidth(),
            shape = RectangleShape,
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 4.dp,
            shadowElevation = 2.dp
        ) {
            content()
        }
    } else {
        Box(
            modifier = modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            content()
        }
    }
}

/**
 * Holds a Boolean in remembered state and returns its current value together with a setter.
 * Because the value is read during composition, calling the setter recomposes the caller with the
 * new flag. The setter lambda is itself remembered, so it stays the same instance across
 * recompositions.
 */
@Composable
fun rememberEmojiInputState(initialValue: Boolean = false): Pair<Boolean, (Boolean) -> Unit> {
    val isVisibleState = remember { mutableStateOf(initialValue) }
    return isVisibleState.value to remember { { next: Boolean -> isVisibleState.value = next } }
}
