/*
 * Holds one page of results and an optional next-page token, null by default.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

data class TenorPage(
    val results: List<TenorResult> = emptyList(),
    val next: String? = null
)
