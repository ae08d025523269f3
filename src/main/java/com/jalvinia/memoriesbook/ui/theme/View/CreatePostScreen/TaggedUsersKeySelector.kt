/*
 * Maps an index to the key function's result for the item at that index.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

public class TaggedUsersKeySelector<T>(private val key: (T) -> Any, private val items: List<T>): (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
