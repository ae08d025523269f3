package com.jalvinia.memoriesbook.ui.theme.Model

/**
 * Start is declared first, so its ordinal is zero and it sorts before Reply.
 */
enum class DragAnchors { 
    Start, // Starting position
    Reply  // Reply position
}
