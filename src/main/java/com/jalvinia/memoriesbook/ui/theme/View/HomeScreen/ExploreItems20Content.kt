/*
 * Shows one entry of a list of nullable strings as an assist chip tinted with the theme's primary
 * colours at 30% alpha. Calling the instance with an index reads items[index], so the index must
 * lie within the list or the lookup throws; a null entry is passed on as it is.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController

// Helper class for items 20
internal class ExploreItems20Content(private val items: List<String?>, private val navController: NavController) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Keyed on the controller and the item, so the click handler built by
        // ExploreScreen3ChipClick is rebuilt only when either of them changes.
        val onClick = remember(navController, items[index]) {
            ExploreScreen3ChipClick(navController, items[index])
        }
        AssistChip(
            onClick = onClick,
            label = ExploreScreen3ChipLabel(items[index]),
            colors = AssistChipDefaults.assistChipColors(
                containerColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f),
                labelColor = MaterialTheme.colorScheme.onSurface
            ),
            border = AssistChipDefaults.assistChipBorder(
                enabled = true,
                borderColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.3f)
            )
        )
    }
}
