/*
 * Serializable category record; only fsqCategoryId reads a renamed JSON key, fsq_category_id.
 */
package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties with null defaults may be missing from the input when decoding.
 */
@Serializable
data class FsqCategory(
    @SerialName("fsq_category_id")
    val fsqCategoryId: String,
    val name: String,
    val short_name: String? = null,
    val plural_name: String? = null,
    val icon: FsqCategoryIcon? = null
)
