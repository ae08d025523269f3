/*
 * Draws one month row of the date filter as a SelectableSheetCard. The row shows the month's label
 * and media count and reports taps through onSelectMonth.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatMediaMonthOption

internal class DateFilterItemContent(
    private val items: List<ChatMediaMonthOption>,
    private val selectedMonth: ChatMediaMonthOption?,
    private val onSelectMonth:  (ChatMediaMonthOption) -> Unit
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val option = items[index]
        // A row is selected when its monthStartMillis equals that of the selected month, so a null
        // selectedMonth selects no row.
        SelectableSheetCard(
            title = option.label,
            subtitle = "Bu aya ait medyaları daralt.",
            trailing = "${option.itemCount} medya",
            selected = selectedMonth?.monthStartMillis == option.monthStartMillis,
            onClick = { onSelectMonth(option) }
        )
    }
}
