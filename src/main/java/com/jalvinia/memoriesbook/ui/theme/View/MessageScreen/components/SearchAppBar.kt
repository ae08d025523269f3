/*
 * Draws a top app bar for searching. A text field in the title slot shows the caller's query and
 * reports edits through onQueryChange, and the close icon calls onClose. When count is positive,
 * the bar shows the current position and previous and next arrows that call onNavigateResult with
 * false or true. The caller owns query, index and count, so this composable keeps no search state
 * of its own.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalvinia.memoriesbook.ui.theme.Util.ChatTextField

/**
 * TopAppBar in Material 3 needs an opt-in to ExperimentalMaterial3Api before it can be called.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchAppBar(
    query: String,
    onQueryChange: (String) -> Unit,
    onClose: () -> Unit,
    onNavigateResult: (Boolean) -> Unit,
    count: Int,
    index: Int,
) {
    TopAppBar(
        title = {
            ChatTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(5.dp),
                placeholder = "Ara..."
            )
        },
        navigationIcon = {
            IconButton(onClick = onClose) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
        },
        actions = {
            // Result counter and navigation only when there are matches
            if (count > 0) {
                Text(
                    text = "${index + 1}/$count",
                    modifier = Modifier.align(Alignment.CenterVertically)
                )
                // remember keyed on onNavigateResult keeps the same lambda across recompositions
                // and builds a new one only when the callback changes, so IconButton gets a stable
                // onClick.
                val onPrevious = remember(onNavigateResult) {
                    { onNavigateResult(false) }
                }
                IconButton(onClick = onPrevious) {
                    Icon(Icons.Default.KeyboardArrowUp, contentDescription = null)
                }
                // Same caching as onPrevious, but it passes true to move to the next match.
                val onNext = remember(onNavigateResult) { { onNavigateResult(true) } }
                IconButton(onClick = onNext) {
                    Icon(Icons.Default.KeyboardArrowDown, contentDescription = null)
                }
            }
        }
    )
}
