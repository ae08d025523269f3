/*
 * The view model treats every mode except response as starting a game.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

const val MEMORY_GAME_MODE_CHALLENGE = "challenge"

const val MEMORY_GAME_MODE_RESPONSE = "response"
