package com.jalvinia.memoriesbook.ui.theme.Model

// Anı defteri tarih filtresi
enum class MemoryBookDateFilter {
    /**
     * ALL applies no date limit; the other values each narrow to a window going back from now.
     */
    ALL,
    LAST_30_DAYS,
    LAST_6_MONTHS,
    LAST_YEAR
}
