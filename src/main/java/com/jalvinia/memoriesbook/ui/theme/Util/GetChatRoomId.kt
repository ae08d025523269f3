/*
 * Joins two user ids with the larger first, so either argument order gives the same room id.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

fun getChatRoomId(uid1: String, uid2: String): String {
    return if (uid1 > uid2) {
        "${uid1}_${uid2}"
    } else {
        "${uid2}_${uid1}"
    }
}
