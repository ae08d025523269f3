/*
 * String codes for the two memory book source types: message and comment.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

object MemoryBookSourceTypes {
    const val MESSAGE  = "message"
    const val COMMENT  = "comment"
}
