/*
 * Renders one quick emoji shortcut for a lazy list item, written out as the raw Compose item
 * lambda that receives the scope, index, composer and change flags. It records whether scope and
 * index changed in a dirty mask and skips the item when nothing changed and the composer allows
 * skipping. Otherwise it looks up the emoji by index, disables the shortcut while the voice
 * overlay is visible, and reuses a remembered QuickEmojiSendAction as the click handler.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class EmojiItemContent(
    private val items: List<String>,
    private val onSendMessage: (String) -> Unit,
    private val textState: TextFieldState,
    private val voiceOverlayVisible: MutableState<Boolean>,
    private val text: State<String>,
    private val accessoryTab: MutableState<ComposerAccessoryTab>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var dirty = changed
        // A zero in the scope bits (mask 6) means the caller gave no change info, so the composer
        // is asked: 4 marks changed, 2 marks unchanged.
        if ((changed and 6) == 0) {
            dirty =
                dirty or if (composer.changed(scope)) {
                    4
                } else {
                    2
                }
        }
        // Index uses the bits in mask 48 the same way: 32 changed, 16 unchanged.
        if ((changed and 48) == 0) {
            dirty =
                dirty or if (composer.changed(index)) {
                    32
                } else {
                    16
                }
        }
        // For example, scope unchanged (2) plus index unchanged (16) plus bit 128 with bit 1 clear
        // gives 146.
        if ((dirty and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The index must lie within items, or this throws IndexOutOfBoundsException.
        val emoji = items[index]
        val enabled = !isVoiceOverlayVisible(voiceOverlayVisible)
        // Cached click action, rebuilt when the callback, text state or emoji changes
        val invalid = composer.changed(onSendMessage) or composer.changed(textState) or composer.changed(emoji)
        var remembered = composer.rememberedValue()
        if (invalid || remembered === Composer.Empty) {
            remembered =
                QuickEmojiSendAction(
                    emoji = emoji,
                    onSendMessage = onSendMessage,
                    textState = textState,
                    text = text,
                    accessoryTab = accessoryTab,
                )
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val onClick = remembered as () -> Unit
        QuickEmojiShortcut(emoji, enabled, onClick, composer, 0)
    }
}
