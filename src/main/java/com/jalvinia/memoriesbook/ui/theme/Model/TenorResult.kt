/*
 * Serializable result item holding an id and its media formats keyed by name; formats default to
 * empty when missing.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import kotlinx.serialization.Serializable

@Serializable
data class TenorResult(
    val id: String,
    val media_formats: Map<String, TenorMediaFormat> = emptyMap()
)
