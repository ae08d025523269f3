/*
 * Key function that returns null for every input; its type allows nothing else.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

object StoryViewersItemKeyDefault : (Any?) -> Nothing? {

    override fun invoke(it: Any?): Nothing? = null

}
