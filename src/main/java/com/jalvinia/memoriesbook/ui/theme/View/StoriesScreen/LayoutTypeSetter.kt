/*
 * Bound callable reference to setLayoutType on one StoryPreviewViewModel, usable wherever a
 * (StoryLayoutType) -> Unit callback is expected.
 */
package com.jalvinia.memoriesbook.ui.theme.View.StoriesScreen

import com.jalvinia.memoriesbook.ui.theme.Model.StoryLayoutType
import com.jalvinia.memoriesbook.ui.theme.ViewModel.StoryPreviewViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class LayoutTypeSetter(
    viewModel: StoryPreviewViewModel
) : FunctionReferenceImpl(
    1,
    viewModel,
    StoryPreviewViewModel::class.java,
    "setLayoutType",
    "setLayoutType(Lcom/jalvinia/memoriesbook/ui/theme/Model/StoryLayoutType;)V",
    0
), Function1<StoryLayoutType, Unit> {
    override fun invoke(layoutType: StoryLayoutType) {
        // The constructor's view model is kept as the reference's receiver, and the cast recovers
        // it.
        val viewModel = receiver as StoryPreviewViewModel
        viewModel.setLayoutType(layoutType)
    }
}
