/*
 * The two lowercase role strings; compare stored text to these with ==.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

object MemoryGameRoles {
    const val CHALLENGE = "challenge"
    const val RESPONSE = "response"
}
