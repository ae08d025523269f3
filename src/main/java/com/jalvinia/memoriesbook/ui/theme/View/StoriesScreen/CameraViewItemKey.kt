/*
 * Turns a key function that takes an item into one that takes an index, returning
 * key(items[value]).
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import kotlin.jvm.functions.Function1

internal class CameraViewItemKey(
    private val key: Function1<Any, Any>,
    private val items: List<Any>
) : Function1<Int, Any> {

    override fun invoke(value: Int): Any =
        key(items[value])
}
