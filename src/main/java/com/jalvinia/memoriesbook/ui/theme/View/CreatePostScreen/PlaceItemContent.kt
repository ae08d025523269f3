/*
 * Renders one nearby-place row of a lazy list. The item at the index must be an FsqPlace, and it
 * is shown as its name over an address; tapping it stores the place and pops the back stack.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.ViewModel.CreatePostViewModel

import unnamed.FsqPlace

class PlaceItemContent(
    private val items: List<Any>,
    private val createPostViewModel: CreatePostViewModel,
    private val navController: NavController
) {
    @Composable
    fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        val place = items[index] as FsqPlace
        val name = place.name
        // Falls back to "locality, region" when no street address is known
        val address = place.location?.address ?: listOfNotNull(place.location?.locality, place.location?.region)
                .joinToString(", ")
                .ifBlank { "Yakın mekan" }
        // A street address that is present is used even when blank; only a null one falls back to
        // the joined parts. For example, locality "Kadıköy" with no region gives "Kadıköy", and a
        // null location gives "Yakın mekan".
        LocationListRow(
            name,
            address,
            remember(createPostViewModel, place, navController) {
                VenueSelectedAction(
                    createPostViewModel = createPostViewModel,
                    place = place,
                    navController = navController
                )
            }
        )
    }
}
