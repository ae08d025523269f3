/*
 * Turns taps and long presses on one fan card into changes to caller-owned state. A long press
 * sets the preview state, and a tap checks that state first, so an open preview takes the tap.
 * Otherwise the tap either passes the card's id up or springs the selection value to the card's
 * index.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

import com.jalvinia.memoriesbook.ui.theme.Model.MemoryItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Long press opens a preview; tap closes it, opens the focused card, or rotates the fan to the tapped card.
suspend fun PointerInputScope.detectFanTaps(
    memory: MemoryItem,
    previewMemory: MutableState<MemoryItem?>,
    index: Int,
    focusedIndex: Int,
    onMemoryClick: (String) -> Unit,
    coroutineScope: CoroutineScope,
    selection: Animatable<Float, AnimationVector1D>
) {
    detectTapGestures(
        onLongPress = {
            previewMemory.value = memory
        },
        onTap = {
            if (previewMemory.value != null) {
                previewMemory.value = null // kapat
            } else {
                // For example, index 2 with focusedIndex 2 opens the card, while index 4 animates
                // selection toward 4f.
                if (index == focusedIndex) {
                    onMemoryClick(memory.id)
                } else {
                    // onTap cannot suspend, so the suspending animateTo runs in a launched
                    // coroutine; a newer animateTo interrupts a running one.
                    coroutineScope.launch {
                        selection.animateTo(
                            targetValue = index.toFloat(),
                            animationSpec = spring(dampingRatio = 0.75f, stiffness = 200f)
                        )
                    }
                }
            }
        }
    )
}
