/*
 * A small person record holding a uid, a username and a nullable photo URL.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

internal data class SheetPerson(
    val uid: String,
    val username: String,
    val photoUrl: String?,
)
