/*
 * Declares five friendship states as plain constants, from FRIENDS to SELF.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

enum class FriendshipStatus {
    FRIENDS,
    FOLLOWING,
    REQUEST_RECEIVED,
    NOT_FOLLOWING,
    SELF
}
