/*
 * Turns a per-item key function into an index lookup returning key(items[i]), never null.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

class StoryViewersItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {

    override operator fun invoke(i: Int): Any = key(items[i])

}
