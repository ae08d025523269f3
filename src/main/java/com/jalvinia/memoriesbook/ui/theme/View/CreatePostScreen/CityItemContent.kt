/*
 * Renders one city row of a lazy list: the item at the index must be a String, and it is shown
 * with the country "Türkiye". Tapping the row saves that city and pops the back stack.
 */
package com.jalvinia.memoriesbook.ui.theme.View.CreatePostScreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.jalvinia.memoriesbook.ui.theme.ViewModel.CreatePostViewModel

class CityItemContent(
    private val items: List<Any>,
    private val createPostViewModel: CreatePostViewModel,
    private val navController: NavController
) {
    @Composable
    fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        val city = items[index] as String
        // The callback is keyed on all three inputs, so recomposition reuses one instance until
        // any of them changes.
        LocationListRow(city, "Türkiye", remember(createPostViewModel, city, navController) {
            ManualLocationAction(
                createPostViewModel = createPostViewModel,
                city = city,
                navController = navController
            )
        })
    }
}
