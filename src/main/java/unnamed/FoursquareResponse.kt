/*
 * Serializable place results; a missing results field decodes as empty.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class FoursquareResponse(
    val results: List<FsqPlace> = emptyList()
)
