/*
 * Declares two constants, TAB and DATE, distinguishing kinds of filter sheet.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MemoriesScreen

enum class MemoryBookFilterSheetType {
    TAB,
    DATE
}
