/*
 * Holds the fixed composable pieces that the messages screen passes into slots: header action
 * icons, the search field's placeholder and leading icon, lazy-list skeleton rows, and row content
 * for two buttons. Each piece is built once as a field of a singleton object, so every composition
 * gets the same lambda instance. Pieces with no receiver are wrapped by composableLambdaInstance
 * and cast to a plain composable function type. Pieces that need a LazyItemScope or RowScope
 * receiver are ordinary composable lambdas.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PersonAddAlt1
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.jalvinia.memoriesbook.R
import com.jalvinia.memoriesbook.ui.theme.Util.StandardizedDrawableIcon

// Shared, non-capturing composable lambdas used by the messages screen.
internal object `ComposableSingletons$MessagesScreenKt` {
    /**
     * The tint is read from MaterialTheme.colorScheme.primary each time the icon composes, so it
     * follows the active theme instead of a fixed color.
     */
    internal val newChatIcon: @Composable () -> Unit =
    composableLambdaInstance(
        key = 27031961,
        tracked = false
    ) @Composable {
        StandardizedDrawableIcon(
            resId = R.drawable.ic_edit,
            contentDescription = "Yeni sohbet",
            tint = MaterialTheme.colorScheme.primary
        )
    } as @Composable () -> Unit

    /**
     * Drawn the same way as newChatIcon, with the archive drawable and its own content
     * description.
     */
    internal val archivedChatsIcon: @Composable () -> Unit =
    composableLambdaInstance(
        key = -1846181576,
        tracked = false
    ) @Composable {
        StandardizedDrawableIcon(
            resId = R.drawable.archive_svgrepo_com,
            contentDescription = "Arşivlenen sohbetler",
            tint = MaterialTheme.colorScheme.primary
        )
    } as @Composable () -> Unit

    /**
     * The gray text matches the gray tint of searchIcon, so the empty field reads as a single
     * hint.
     */
    internal val searchPlaceholder: @Composable () -> Unit =
    composableLambdaInstance(
        key = -937669569,
        tracked = false
    ) @Composable {
        Text(
            text = "Ara...",
            color = Color.Gray
        )
    } as @Composable () -> Unit

    /**
     * Unlike the header icons, this one has a fixed size of 30.dp and a gray tint that does not
     * depend on the theme.
     */
    internal val searchIcon: @Composable () -> Unit =
    composableLambdaInstance(
        key = 692296286,
        tracked = false
    ) @Composable {
        StandardizedDrawableIcon(
            modifier = Modifier.size(30.dp),
            resId = R.drawable.ic_search,
            contentDescription = "Ara",
            tint = Color.Gray
        )
    } as @Composable () -> Unit

    /**
     * The index is ignored and every item draws the same skeleton, so only the item count decides
     * how many placeholders show.
     */
    // Plain lambdas where a receiver is involved: a ComposableLambdaImpl can't be cast to one.
    internal val roomSkeletonItem: @Composable LazyItemScope.(Int) -> Unit = { _ ->
        MessagesRoomSkeletonItem()
    }

    /**
     * Uses the same index-ignoring pattern as roomSkeletonItem but draws NewChatSkeletonItem.
     */
    internal val newChatSkeletonItem: @Composable LazyItemScope.(Int) -> Unit = { _ ->
        NewChatSkeletonItem()
    }

    /**
     * The RowScope receiver lets this be passed as horizontally laid-out content. The icon's
     * content description is null because the text beside it already labels it, and the 8.dp
     * spacer keeps the two apart.
     */
    internal val goToFriendsButtonContent: @Composable RowScope.() -> Unit = {
            Icon(
                imageVector = Icons.Outlined.PersonAddAlt1,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(text = "Arkadaşlara Git")
    }

    /**
     * A text-only counterpart of goToFriendsButtonContent for another row-content slot.
     */
    internal val seeAllConnectionsText: @Composable RowScope.() -> Unit = {
        Text(text = "Tüm Bağlantıları Gör")
    }
}
