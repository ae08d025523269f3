/*
 * Shows a modal dialog for editing a message's text. Edits stay in local state until the user
 * saves, when the caller receives the new text through onConfirm. The Cancel button and any
 * outside dismiss request both call onDismiss.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.dialogs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.jalvinia.memoriesbook.ui.theme.Util.TextFieldDialogMargin
import com.jalvinia.memoriesbook.ui.theme.Util.TextFieldDialogProperties

@Composable
fun EditMessageDialog(
    initialText: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    // The text is remembered without a key, so it survives recomposition. A change to initialText
    // while the dialog is open does not reset the field.
    var text by remember { mutableStateOf(initialText) }
    // Save is disabled while the text is blank. Pressing it with unchanged text calls neither
    // onConfirm nor onDismiss, so the dialog stays open.
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = TextFieldDialogMargin,
        properties = TextFieldDialogProperties,
        confirmButton = {
            TextButton(
                onClick = { if (text.isNotBlank() && text != initialText) onConfirm(text) },
                enabled = text.isNotBlank()
            ) { Text("Kaydet") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("İptal") } },
        title = { Text("Mesajı Düzenle") },
        text = {
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Mesajınız") }
            )
        }
    )
}
