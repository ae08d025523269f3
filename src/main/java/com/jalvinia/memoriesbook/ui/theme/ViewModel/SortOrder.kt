/*
 * Two sort choices, NEWEST and POPULAR, as a closed enum.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

enum class SortOrder { NEWEST, POPULAR }
