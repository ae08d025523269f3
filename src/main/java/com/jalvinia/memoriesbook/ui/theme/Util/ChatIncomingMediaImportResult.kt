/*
 * Import outcome: either the imported chat media, or a failure message meant for the user.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

internal sealed interface ChatIncomingMediaImportResult {
    data class Success(val media: ImportedChatMedia) : ChatIncomingMediaImportResult
    data class Failure(val userMessage: String) : ChatIncomingMediaImportResult
}
