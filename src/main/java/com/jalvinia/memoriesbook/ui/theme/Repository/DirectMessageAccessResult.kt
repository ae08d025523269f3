/*
 * Reports whether direct messaging is allowed, with an optional message.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

data class DirectMessageAccessResult(
    val allowed: Boolean,
    val message: String? = null
)
