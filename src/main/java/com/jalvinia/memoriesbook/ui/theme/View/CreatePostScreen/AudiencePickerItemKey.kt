/*
 * Maps a list index to the value that key computes for the user at that position.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import com.jalvinia.memoriesbook.ui.theme.Model.Users

class AudiencePickerItemKey(private val key: (Users) -> Any, private val items: List<Users>) :
    (Int) -> Any {
    override fun invoke(p1: Int) = key(items[p1])
}
