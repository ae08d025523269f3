/*
 * Three send states; Message defaults to NONE, and only FAILED can make isRetryable true.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

enum class MessageLocalSendState {
    NONE,
    UPLOADING,
    FAILED
}
