/*
 * Holds ready-made composable lambdas for the icons, labels and list items used when sorting,
 * sending, replying to, reporting, copying, sharing, editing and deleting comments. Each one is a
 * val on a singleton object, so it is built once when the object is initialized, and every caller
 * gets the same lambda instance instead of a new one on each recomposition. The receiver type
 * decides where each lambda can go. Plain lambdas fit icon or label slots, LazyItemScope lambdas
 * are lazy list item content, and RowScope lambdas are button content. All visible text is
 * hard-coded Turkish rather than read from string resources.
 */
package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Util.Animation.FirstCommentAnimation

// Static composable lambdas shared by the comments bottom sheet.
internal object `ComposableSingletons$CommentsBottomKt` {
    /**
     * Icons drawn from drawables are sized to 24 dp by a modifier, while the vector icons from
     * Icons.Default have no size modifier and use Icon's default size.
     */
    internal val sortIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_sort),
            contentDescription = "Sırala",
            modifier = Modifier.size(24.dp)
        )
    }
    internal val sendCommentIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_send),
            contentDescription = "Yorumu Gönder",
            modifier = Modifier.size(24.dp)
        )
    }
    /**
     * Uses the same Close vector as cancelReplyIcon. Only the content description differs, and
     * that is what accessibility services announce.
     */
    internal val closeCommentsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Yorumları Kapat"
        )
    }
    /**
     * The LazyItemScope receiver means this can only be invoked inside a lazy list item block. The
     * 36 dp vertical padding gives the centered animation height within the list.
     */
    internal val firstCommentPrompt: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 36.dp),
            contentAlignment = Alignment.Center
        ) {
            FirstCommentAnimation()
        }
    }
    /**
     * fillMaxWidth and TextAlign.Center are both needed to center the message, because Text alone
     * wraps its content and would sit at the start. The padding is 32 dp, 4 dp less than
     * firstCommentPrompt.
     */
    internal val commentsClosedText: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Bu gönderi için yorumlar kapatılmış.",
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 32.dp),
            textAlign = TextAlign.Center
        )
    }
    internal val reportText: @Composable () -> Unit = {
        Text(text = "Bildir")
    }
    internal val reportIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_flag),
            contentDescription = "Bildir",
            modifier = Modifier.size(24.dp)
        )
    }
    internal val cancelReplyIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Yanıtlamayı İptal Et"
        )
    }
    internal val editCommentDialogTitle: @Composable () -> Unit = {
        Text(text = "Yorumu Düzenle")
    }
    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, so this fits button
     * content but not a slot typed () -> Unit.
     */
    internal val saveEditButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Kaydet")
    }
    /**
     * Shows the same text as cancelDeleteButtonText but is a separate value, so editing one label
     * leaves the other unchanged.
     */
    internal val cancelEditButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "İptal")
    }

    internal val saveToMemoryBookIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_add_book),
            contentDescription = "Anı Defterine Kaydet",
            modifier = Modifier.size(24.dp)
        )
    }

    internal val saveToMemoryBookText: @Composable () -> Unit = {
        Text(text = "Anı Defterine Kaydet")
    }

    internal val copyText: @Composable () -> Unit = {
        Text(text = "Kopyala")
    }

    internal val copyIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_copy),
            contentDescription = "Kopyala",
            modifier = Modifier.size(24.dp)
        )
    }

    /**
     * MaterialTheme.colorScheme.error is read at composition, so the color follows whatever theme
     * surrounds the call site rather than being fixed.
     */
    internal val deleteCommentText: @Composable () -> Unit = {
        Text(
            text = "Yorumu Sil",
            color = MaterialTheme.colorScheme.error
        )
    }

    /**
     * The tint uses the same error color as deleteCommentText, so the delete icon and its label
     * match.
     */
    internal val deleteIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_delete_2),
            contentDescription = "Sil",
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.error
        )
    }

    internal val editCommentText: @Composable () -> Unit = {
        Text(
            text = "Yorumu Düzenle"
        )
    }

    internal val editIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_edit),
            contentDescription = "Düzenle",
            modifier = Modifier.size(24.dp)
        )
    }

    internal val shareText: @Composable () -> Unit = {
        Text(text = "Paylaş")
    }

    internal val shareIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = "Paylaş"
        )
    }

    /**
     * The sort labels only draw text and hold no selected state, so any selection marker has to
     * come from where they are used.
     */
    internal val newestFirstText: @Composable () -> Unit = {
        Text(text = "Yeniden Eskiye")
    }

    internal val mostPopularText: @Composable () -> Unit = {
        Text(text = "En Popüler")
    }

    internal val deleteCommentQuestion: @Composable () -> Unit = {
        Text(
            text = "Bu yorumu kalıcı olarak silmek istediğinizden emin misiniz?"
        )
    }

    internal val deleteCommentDialogTitle: @Composable () -> Unit = {
        Text(text = "Yorumu Sil")
    }

    /**
     * The confirm label uses the error color while cancelDeleteButtonText keeps the default color,
     * which sets the destructive choice apart.
     */
    internal val confirmDeleteButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "Evet, Sil",
            color = MaterialTheme.colorScheme.error
        )
    }

    internal val cancelDeleteButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "İptal")
    }
}
