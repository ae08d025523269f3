/*
 * The version check's three states: waiting for the config, config allowing normal use, or config
 * requiring a forced update.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.VersionManagementConfig

sealed class VersionManagementState {
    data object Loading : VersionManagementState()
    data class Ready(
        val config: VersionManagementConfig
    ) : VersionManagementState()

    data class ForceUpdate(
        val config: VersionManagementConfig
    ) : VersionManagementState()
}
