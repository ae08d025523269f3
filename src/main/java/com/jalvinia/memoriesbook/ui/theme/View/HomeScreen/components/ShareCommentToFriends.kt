/*
 * Shares a post's comment to chosen friends through the repository and reports the outcome in a
 * toast. The toast text depends on how many recipients got the comment and how many were skipped.
 * After any delivery, the share sheet closes and its selection and message are cleared. When
 * nothing was delivered, they stay so the user can adjust them.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import android.content.Context

import androidx.compose.runtime.MutableState

import com.jalvinia.memoriesbook.ui.theme.Model.Comments
import com.jalvinia.memoriesbook.ui.theme.Model.Posts
import com.jalvinia.memoriesbook.ui.theme.Repository.HomeRepository
import com.jalvinia.memoriesbook.ui.theme.Util.showToast

internal suspend fun shareCommentToFriends(
    homeRepository: HomeRepository,
    post: Posts,
    commentToShare: Comments,
    allowedFriendIds: Set<String>,
    selectedFriendIds: MutableState<Set<String>>,
    shareMessageText: MutableState<String>,
    context: Context,
    showShareSheet: MutableState<Boolean>,
    selectedCommentForShare: MutableState<Comments?>
) {
    val result = homeRepository.shareCommentToChats(
        post,
        commentToShare,
        // Only selected friends that are also allowed receive the comment.
        selectedFriendIds.value.intersect(allowedFriendIds),
        shareMessageText.value
    )

    result
        .onSuccess { shareResult ->
            val blockedCount = shareResult.blockedRecipients.size
            showToast(
                context,
                when {
                    // Example: 3 delivered with 0 blocked picks this branch. 3 delivered with 2
                    // blocked falls to the next branch, and 0 delivered with 2 blocked to the
                    // third. 0 delivered with 0 blocked reaches else.
                    shareResult.deliveredCount > 0 && blockedCount == 0 ->
                        "${shareResult.deliveredCount} kişiye gönderildi!"

                    shareResult.deliveredCount > 0 ->
                        "${shareResult.deliveredCount} kişiye gönderildi. $blockedCount kişi erişim veya mesaj ayarları nedeniyle atlandı."

                    blockedCount > 0 ->
                        "Yorum gönderilemedi. Seçtiğiniz kişiler bu içeriğe erişemiyor veya yeni mesaj kabul etmiyor."

                    else ->
                        "Yorum paylaşmak için uygun bir kişi seçmelisiniz."
                },
                blockedCount > 0
            )
            if (shareResult.deliveredCount > 0) {
                showShareSheet.value = false
                selectedCommentForShare.value = null
                selectedFriendIds.value = emptySet()
                shareMessageText.value = ""
            }
        }

    // A failed result never runs the onSuccess block, so only this error toast appears for it.
    if (result.exceptionOrNull() != null) {
        showToast(context, "Yorum paylaşılırken bir hata oluştu.", true)
    }
}
