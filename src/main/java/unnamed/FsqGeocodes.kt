/*
 * Holds optional main, roof and drop_off coordinates, each decoding as null when its key is
 * absent.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class FsqGeocodes(
    val main: FsqCoordinate? = null,
    val roof: FsqCoordinate? = null,
    val drop_off: FsqCoordinate? = null
)
