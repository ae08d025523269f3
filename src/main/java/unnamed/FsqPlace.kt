/*
 * Describes one place record for kotlinx.serialization; fields other than id, name and coordinates
 * take defaults when missing from input.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class FsqPlace(
    val fsq_place_id: String,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val location: FsqLocation? = null,
    val categories: List<FsqCategory> = emptyList(),
    val distance: Int? = null,
    val link: String? = null,
    val website: String? = null
)
