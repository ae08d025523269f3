/*
 * Builds a map from uid to direct-message access result by starting one DirectMessageAccessCheck
 * per target concurrently in the caller's scope and waiting for all of them. If two targets share
 * a uid, toMap keeps the later one, and any failing check makes awaitAll throw.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.Users
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class DirectMessageAccessMapBuilder(
    private val uniqueTargets: List<Users>,
    private val currentUserId: String,
    private val repository: UserRepository
) {
    suspend operator fun invoke(scope: CoroutineScope): Map<String, DirectMessageAccessResult> {
        return uniqueTargets
            .map { targetUser ->
                scope.async {
                    DirectMessageAccessCheck(targetUser, currentUserId, repository).invoke()
                }
            }
            .awaitAll()
            .toMap()
    }
}
