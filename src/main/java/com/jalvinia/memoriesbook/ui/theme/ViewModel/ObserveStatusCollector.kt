/*
 * Copies each user status emitted by the collected flow into the view model's user status state,
 * overwriting the prior value.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.jalvinia.memoriesbook.ui.theme.Model.UserStatus
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveStatusCollector(
    private val model: ChatDetailViewModel,
) : FlowCollector<UserStatus> {
    override suspend fun emit(value: UserStatus) {
        model._userStatus.value = value
    }
}
