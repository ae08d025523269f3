/*
 * Maps a list index to the content type the wrapped function computes for that user.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Users

class SuggestedUserItems3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Users>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
