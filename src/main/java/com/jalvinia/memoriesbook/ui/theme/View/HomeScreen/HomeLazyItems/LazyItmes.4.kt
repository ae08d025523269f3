package com.jalvinia.memoriesbook.ui.theme.View.HomeScreen.HomeLazyItems

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalvinia.memoriesbook.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A taller, elegant spacer to mark the last month's block.
 */
@Composable
fun EndOfMonthSpacer() {
    // 48dp is a fixed height; it does not depend on screen size or content.
    Spacer(modifier = Modifier.height(48.dp))
}

/**
 * An elegant, animated, and tappable header to display the memory's date.
 * Shows a calendar icon, and the date text slides in on tap.
 *
 * @param memoryDate The date to display. If null, nothing is shown.
 */
@Composable
internal fun AnimatedMemoryHeader(memoryDate: Date?) {
    // Returning before any remember call keeps a null date from allocating state; a date that
    // later turns non-null starts with the text hidden.
    if (memoryDate == null) {
        return
    }

    // State to manage the visibility of the date text.
    var isDateVisible by remember { mutableStateOf(false) }

    // Keyed on memoryDate so the formatter runs again only when the date changes, not on every
    // recomposition or visibility toggle; the Turkish locale gives month names like "5 Mayıs
    // 2024".
    val formattedDate = remember(memoryDate) {
        SimpleDateFormat("d MMMM yyyy", Locale("tr")).format(memoryDate)
    }

    // Interaction source for the click; indication is null, so there is no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // The background is drawn after the outer 8dp padding, so that margin stays transparent;
    // RoundedCornerShape(50) rounds each end by half the height, giving a pill.
    Row(
        modifier = Modifier
            .padding(8.dp)
            .background(
                color = Color.Black.copy(alpha = 0.5f),
                shape = RoundedCornerShape(50)
            )
            .padding(horizontal = 8.dp, vertical = 6.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { isDateVisible = !isDateVisible }
            ),
        // Alignment Start, so the icon remains visible and stable.
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This part is ALWAYS visible.
        Icon(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_calendar),
            contentDescription = "Anı Tarihi",
            modifier = Modifier.size(16.dp),
            tint = Color.White
        )

        // This part only appears when tapped.
        AnimatedVisibility(
            visible = isDateVisible,
            // The text will slide in from the left and fade in.
            enter = slideInHorizontally(
                animationSpec = tween(200),
                initialOffsetX = { -it / 2 } // Slide from half the width of the text
            ) + fadeIn(),
            // Slide and fade out for the exit animation.
            exit = slideOutHorizontally(
                animationSpec = tween(200),
                targetOffsetX = { -it / 2 } // Slide towards the left when exiting
            ) + fadeOut()
        ) {
            // The spacer sits inside AnimatedVisibility so the 8dp gap collapses with the text;
            // outside it, a bare icon would carry trailing empty space.
            Row(verticalAlignment = Alignment.CenterVertically){
                Spacer(modifier = Modifier.width(8.dp)) // Space between the icon and the text.
                // An explicit fontSize and fontWeight take precedence over the matching values in
                // bodySmall, so only the theme's remaining attributes apply.
                Text(
                    text = formattedDate,
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
