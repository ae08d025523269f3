/*
 * Serializable pair of prefix and suffix strings, both required when decoding.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class FsqCategoryIcon(
    val prefix: String,
    val suffix: String
)
