/*
 * Serializable response holding a list of results, empty when missing, and a nullable next value.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import kotlinx.serialization.Serializable

@Serializable
data class TenorSearchResponse(
    val results: List<TenorResult> = emptyList(),
    val next: String? = null
)
