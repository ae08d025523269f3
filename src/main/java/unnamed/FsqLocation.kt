package unnamed

import kotlinx.serialization.Serializable

/**
 * The postal part of a Foursquare place. Field names keep the API's snake_case keys; any of them
 * may be absent.
 */
@Serializable
data class FsqLocation(
    val address: String? = null,
    val locality: String? = null,
    val region: String? = null,
    val country: String? = null
)
