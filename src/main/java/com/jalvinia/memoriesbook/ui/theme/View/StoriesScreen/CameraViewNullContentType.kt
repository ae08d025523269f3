/*
 * A content-type function that ignores its argument and always returns null.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import kotlin.jvm.functions.Function1

internal object CameraViewNullContentType : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? = null
}
