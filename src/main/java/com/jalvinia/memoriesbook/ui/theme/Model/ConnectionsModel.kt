/*
 * Declares an empty class with no state or behaviour.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

class ConnectionsModel
