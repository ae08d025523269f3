/*
 * Bound two-argument callable reference that forwards (fromIndex, toIndex) to reorderMedia on the
 * given StoryPreviewViewModel, usable as an (Int, Int) -> Unit callback.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.StoryPreviewViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class ReorderMediaRef(
    viewModel: StoryPreviewViewModel
) : FunctionReferenceImpl(
    2,
    viewModel,
    StoryPreviewViewModel::class.java,
    "reorderMedia",
    "reorderMedia(II)V",
    0
), Function2<Int, Int, Unit> {
    override fun invoke(fromIndex: Int, toIndex: Int) {
        val viewModel = receiver as StoryPreviewViewModel
        viewModel.reorderMedia(fromIndex, toIndex)
    }
}
