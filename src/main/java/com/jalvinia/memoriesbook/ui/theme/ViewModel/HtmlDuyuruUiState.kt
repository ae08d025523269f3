/*
 * The default state is loading, with no duyuru and nothing shown, until HtmlDuyuruViewModel
 * finishes loading.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.HtmlDuyuru

data class HtmlDuyuruUiState(
    val isLoading: Boolean = true,
    val duyuru: HtmlDuyuru? = null,
    val shouldShow: Boolean = false
)
