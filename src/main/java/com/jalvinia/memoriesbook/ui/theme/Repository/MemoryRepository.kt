/*
 * Declares a file-private Long constant with the value 10.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

private const val FRIEND_MEMORIES_LIMIT = 10L
