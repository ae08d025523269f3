/*
 * Serializable latitude and longitude pair; neither has a default, so decoding fails if either is
 * missing.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class FsqCoordinate(val latitude: Double, val longitude: Double)
