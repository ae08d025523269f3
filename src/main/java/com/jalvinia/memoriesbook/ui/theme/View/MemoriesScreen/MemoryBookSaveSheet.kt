/*
 * Shows the bottom sheet for saving a chat message or a comment to the memory book. It seeds a
 * draft note and a set of chosen reminder periods from the entry already saved, if there is one.
 * Chips toggle periods in that set, and saving passes the trimmed note and the chosen periods to
 * onSave. Dismissing only calls onDismiss, and the sheet writes nothing itself.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookEntry
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryBookReminderPeriods

/**
 * Chip labels for the known periods; a period missing here shows its raw value instead.
 */
private val reminderLabels = mapOf(
    MemoryBookReminderPeriods.WEEKLY to "Her hafta",
    MemoryBookReminderPeriods.MONTHLY to "Her ay",
    MemoryBookReminderPeriods.THREE_MONTHS to "3 ayda bir",
    MemoryBookReminderPeriods.SIX_MONTHS to "6 ayda bir",
    MemoryBookReminderPeriods.ONE_YEAR to "Her yıl"
)

/**
 * Saving a chat message or a comment to the memory book: a note and the reminders to get, filled
 * from the entry already saved for it.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun MemoryBookSaveSheet(preview: String, existingEntry: MemoryBookEntry?, onDismiss: () -> Unit, onSave: (note: String, reminderPeriods: List<String>) -> Unit) {
    // Both drafts are keyed on existingEntry, so being given a different entry resets them.
    var note by remember(existingEntry) { mutableStateOf(existingEntry?.note.orEmpty()) }
    // Only enabled schedules start selected, and the set collapses duplicate periods.
    var periods by remember(existingEntry) { mutableStateOf(existingEntry?.reminderSchedules.orEmpty().filter { it.enabled }.map { it.period }.toSet()) }
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(Modifier.padding(horizontal = 20.dp).padding(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(if (existingEntry == null) "Anı Defterine Kaydet" else "Anı Defterindeki kaydı güncelle", fontWeight = FontWeight.Bold)
            Text(preview, maxLines = 3, color = MaterialTheme.colorScheme.onSurfaceVariant)
            OutlinedTextField(note, { note = it }, label = { Text("Not") }, modifier = Modifier.fillMaxWidth())
            Text("Hatırlat", style = MaterialTheme.typography.labelLarge)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Tapping a chip removes its period if it is chosen and adds it otherwise.
                MemoryBookReminderPeriods.all.forEach { period ->
                    FilterChip(
                        selected = period in periods,
                        onClick = { periods = if (period in periods) periods - period else periods + period },
                        label = { Text(reminderLabels[period] ?: period) }
                    )
                }
            }
            // Periods are sent in the order of MemoryBookReminderPeriods.all rather than the order
            // they were tapped. A period seeded from an old schedule that is not in that list is
            // dropped.
            Button(onClick = { onSave(note.trim(), MemoryBookReminderPeriods.all.filter { it in periods }) }, modifier = Modifier.fillMaxWidth()) { Text("Kaydet") }
        }
    }
}
