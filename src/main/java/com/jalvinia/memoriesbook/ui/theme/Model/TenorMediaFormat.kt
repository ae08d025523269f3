/*
 * Serializable holder of one media variant's URL, empty by default.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import kotlinx.serialization.Serializable

@Serializable
data class TenorMediaFormat(
    val url: String = ""
)
