/*
 * Lists three blend modes, COLD_START, HYBRID and ORGANIC, as plain constants.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

enum class FeedBlendMode {
    COLD_START,

    HYBRID,

    ORGANIC
}
