/*
 * Turns a content-type function that takes an item into one that takes an index, by applying it to
 * items[value].
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import kotlin.jvm.functions.Function1

internal class CameraViewItemContentType(
    private val contentType: Function1<Any, Any?>,
    private val items: List<Any>
) : Function1<Int, Any?> {

    override fun invoke(value: Int): Any? =
        contentType(items[value])
}
