/*
 * Pairs each chat activity state with its lowercase string form and maps such strings back to the
 * enum.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

enum class ChatActivityStatus(val wireValue: String) {
    IDLE("idle"),
    TYPING("typing"),
    SPEAKING("speaking");

    companion object {
        // Unknown or missing values fall back to IDLE.
        fun fromWireValue(value: String?): ChatActivityStatus {
            // The match is exact and case-sensitive, so "Typing" also yields IDLE, and "idle"
            // reaches IDLE through the else branch.
            return when (value) {
                TYPING.wireValue -> TYPING
                SPEAKING.wireValue -> SPEAKING
                else -> IDLE
            }
        }
    }
}
