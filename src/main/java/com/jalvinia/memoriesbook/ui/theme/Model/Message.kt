package com.jalvinia.memoriesbook.ui.theme.Model

/**
 * A failed message still marked pending is not offered for retry.
 */
val Message.isRetryable: Boolean
    get() = localSendState == MessageLocalSendState.FAILED && !isPending
