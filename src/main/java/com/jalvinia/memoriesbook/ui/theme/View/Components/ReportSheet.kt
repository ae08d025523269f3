/*
 * A report bottom sheet and a wrapper that sends its result. ReportBottomSheet holds the chosen
 * reason, the details and the block flag in local state, and hands them to onSubmit only once a
 * reason is picked. ContentReportSheet closes the sheet at once. Then, on the caller's scope, it
 * sends the report through ReportRepository, optionally blocks the author, and reports the outcome
 * with a toast.
 */
package com.jalvinia.memoriesbook.ui.theme.View.Components

import androidx.compose.ui.platform.LocalContext
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.PersonOff
import androidx.compose.material.icons.filled.Report
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvinia.memoriesbook.ui.theme.Repository.ReportRepository
import com.jalvinia.memoriesbook.ui.theme.Repository.UserBlockRepository
import com.jalvinia.memoriesbook.ui.theme.Util.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reports someone's post or comment: [ReportBottomSheet] asks why, and the report goes to the
 * moderators, who can delete it by [targetType] and [targetId]; its author is blocked too when
 * asked. The report is sent on [scope], which outlives the sheet.
 */
@Composable
internal fun ContentReportSheet(
    title: String,
    authorId: String,
    targetType: String,
    targetId: String,
    preview: String,
    scope: CoroutineScope,
    onDismiss: () -> Unit
) {
    // Taken during composition so the toast can still use it after the sheet has left.
    val context = LocalContext.current
    // onDismiss runs before the launch, so the sheet closes right away and sending doesn't depend
    // on it staying open.
    ReportBottomSheet(title, onDismiss = onDismiss, onSubmit = { reason, details, blockAuthor ->
        onDismiss()
        scope.launch {
            // Blocking starts only after submitReport returns without throwing. An exception from
            // either call ends the block and shows the failure toast.
            runCatching {
                ReportRepository().submitReport(authorId, targetId, targetType, reason, details, targetContentPreview = preview)
                if (blockAuthor) UserBlockRepository().blockUser(authorId)
            }
                .onSuccess { showToast(context, "Bildirimin alındı.") }
                .onFailure { showToast(context, "Bildirim gönderilemedi.") }
        }
    })
}

/**
 * The text is both the label and the reason string passed on. The icons are only decoration.
 */
private val reportReasons = listOf(
    ReportReason("Spam", Icons.Default.Warning),
    ReportReason("Taciz veya zorbalık", Icons.Default.PersonOff),
    ReportReason("Uygunsuz içerik", Icons.Default.Block),
    ReportReason("Yanlış bilgi", Icons.Default.Info),
    ReportReason("Diğer", Icons.Default.Report),
)

/**
 * Asks why something is reported, with optional details and, where [showBlockOption], whether to
 * block its owner too; [onSubmit] gets the reason, the details and that choice.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportBottomSheet(
    title: String,
    onDismiss: () -> Unit,
    onSubmit: (reason: String, details: String, blockUser: Boolean) -> Unit,
    showBlockOption: Boolean = true
) {
    // This state is remembered in the sheet, so the choices start empty each time the sheet enters
    // composition again.
    var reason by remember { mutableStateOf<String?>(null) }
    var details by remember { mutableStateOf("") }
    var block by remember { mutableStateOf(false) }
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true), dragHandle = `ComposableSingletons$ReportBottomSheetKt`.dragHandle) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp)) {
            Text(title, fontWeight = FontWeight.Bold)
            reportReasons.forEach { item ->
                Row(
                    Modifier.fillMaxWidth().selectable(selected = reason == item.text) { reason = item.text }.padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    RadioButton(selected = reason == item.text, onClick = null)
                    Icon(item.icon, null)
                    Text(item.text)
                }
            }
            OutlinedTextField(
                value = details,
                onValueChange = { details = it },
                modifier = Modifier.fillMaxWidth(),
                label = `ComposableSingletons$ReportBottomSheetKt`.noteLabel,
                placeholder = `ComposableSingletons$ReportBottomSheetKt`.notePlaceholder
            )
            // When the option is hidden, block stays false, so onSubmit always gets false.
            if (showBlockOption) {
                // Same pattern as the reasons: the row toggles the flag and the checkbox only
                // shows it.
                Row(Modifier.fillMaxWidth().clickable { block = !block }, verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = block, onCheckedChange = null)
                    Text("Bu kullanıcıyı da engelle")
                }
            }
            Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedButton(onClick = onDismiss, Modifier.weight(1f), content = `ComposableSingletons$ReportBottomSheetKt`.cancelButtonText)
                // The button is enabled only with a reason, so the let always fires on tap.
                // Details are trimmed, so "  spam link  " becomes "spam link". The sheet doesn't
                // close itself here; the caller does that in onSubmit.
                Button(
                    onClick = { reason?.let { onSubmit(it, details.trim(), block) } },
                    modifier = Modifier.weight(1f),
                    enabled = reason != null,
                    content = `ComposableSingletons$ReportBottomSheetKt`.reportButtonText
                )
            }
        }
    }
}
