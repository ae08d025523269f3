/*
 * Serializable holder for a chain id and name, where absent keys decode as null.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class FsqChain(val id: String? = null, val name: String? = null)
