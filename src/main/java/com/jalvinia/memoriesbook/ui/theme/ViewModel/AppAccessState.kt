/*
 * Access gate outcome: loading, open, or blocked, where Blocked carries the config to show.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.AppAccessConfig

sealed class AppAccessState {
    data object Loading : AppAccessState()
    data object Open : AppAccessState()
    data class Blocked(val config: AppAccessConfig) : AppAccessState()
}
