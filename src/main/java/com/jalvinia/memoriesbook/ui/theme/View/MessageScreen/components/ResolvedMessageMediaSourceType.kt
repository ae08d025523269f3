/*
 * Names the three source kinds a resolved message media reference can have.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

enum class ResolvedMessageMediaSourceType {
    LOCAL_URI,
    REMOTE_URL,
    FIREBASE_PATH
}
