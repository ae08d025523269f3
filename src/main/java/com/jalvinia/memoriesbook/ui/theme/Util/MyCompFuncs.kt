/*
 * Shared Compose building blocks for the app's screens: two infinitely animated gradient brushes,
 * thin wrappers over Material3 text, spacer, button, icon and text-field composables, a floating
 * bottom navigation bar, and two Scaffold layouts. The bottom bar takes an item list (by default
 * defaultNavItems) and a selected index, and draws one NavBarIconItem per entry, reporting taps
 * back only as an index. Selection state is never held here, so callers must pass the new
 * selectedIndex back in for the highlight to move. MyScaffold reserves
 * FloatingBottomNavContentPadding at the bottom of its content so it stays clear of that floating
 * bar.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.animateColor
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.*
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.jalvinia.memoriesbook.R

// Bottom space kept free so screen content is not hidden behind the floating navigation bar.
val FloatingBottomNavContentPadding = 108.dp

/**
 * The window of an AlertDialog that holds a text field: as wide as the screen, the dialog kept off
 * its edges by [TextFieldDialogMargin]. A wrap-content window, on screens wider than the platform's
 * preferred dialog width, is measured at both widths on every pass, and the text field's layout,
 * changing with each, asks for the next pass without end.
 */
val TextFieldDialogProperties = DialogProperties(usePlatformDefaultWidth = false)
val TextFieldDialogMargin = Modifier.padding(horizontal = 24.dp)

/**
 * List order sets the indices that BottomNavigationBar reports through onItemSelected and compares
 * with selectedIndex, so reordering entries changes which index means which screen.
 */
val defaultNavItems = listOf(
    BottomNavItem("Ana Sayfa", "home_screen", R.drawable.ic_home),
    BottomNavItem("Anılar", "memories_screen", R.drawable.memories),
    BottomNavItem("Oluştur", "camera_picker_screen", R.drawable.add_square),
    BottomNavItem("Mesajlar", "messages_screen", R.drawable.message_circle2),
    BottomNavItem("Profil", "profile_screen/me", R.drawable.person_ico)
)




/**
 * Returns a vertical two-stop gradient whose stops are recomposed on every animation frame, so any
 * surface painted with it redraws continuously while shown.
 */
@Composable
fun myBrush(): Brush {
    // One transition drives both colors, so they share a clock and always start and reverse at the
    // same moment.
    val infiniteTransition = rememberInfiniteTransition(label = "background_gradient_animation")


    // Each leg takes 4000 ms, and RepeatMode.Reverse plays it back again, so one full cycle from
    // the initial color to the target and back lasts 8000 ms.
    val color1 by infiniteTransition.animateColor(
        initialValue = Color(0xFF4A148C),
        targetValue = Color(0xFF0D47A1),
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 4000),
            repeatMode = RepeatMode.Reverse
        ),
        label = ""
    )


    val color2 by infiniteTransition.animateColor(
        initialValue = Color(0xFFAD1457),
        targetValue = Color(0xFF1565C0),
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 4000),
            repeatMode = RepeatMode.Reverse
        ),
        label = ""
    )


    return Brush.verticalGradient(colors = listOf(color1, color2))
}

/**
 * Built the same way as myBrush, with the same 4000 ms reversing legs, but with its own pair of
 * endpoints for each stop.
 */
@Composable
fun storyViewedBrush(): Brush {
    val infiniteTransition = rememberInfiniteTransition(label = "background_gradient_animation")


    val color1 by infiniteTransition.animateColor(
        initialValue = Color(0xFF474748),
        targetValue = Color(0xFF484848),
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 4000),
            repeatMode = RepeatMode.Reverse
        ),
        label = ""
    )


    val color2 by infiniteTransition.animateColor(
        initialValue = Color(0xFF000000),
        targetValue = Color(0xFF020202),
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 4000),
            repeatMode = RepeatMode.Reverse
        ),
        label = ""
    )


    return Brush.verticalGradient(colors = listOf(color1, color2))
}




/**
 * The integer size is read as sp, so a value of 22 renders at 22.sp and follows the user's font
 * scale.
 */
@Composable
fun myText(
    text: String,
    size: Int,
    fontWeight: FontWeight,
    color: Color = MaterialTheme.colorScheme.primary,
    textAlign: TextAlign = TextAlign.Start
) {
    Text(text = text, color = color, fontSize = size.sp, fontWeight = fontWeight, textAlign = textAlign)
}

/**
 * The height is read as dp, so mySpacer(16) adds 16.dp of vertical gap.
 */
@Composable
fun mySpacer(height: Int) {
    Spacer(modifier = Modifier.height(height.dp))
}

@Composable
fun myButton(
    text: String,
    elevated: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // Both branches take the same onClick and enabled, so only the button style changes with
    // elevated.
    if (elevated) { ElevatedButton(onClick = onClick, enabled = enabled) { Text(text = text) } }
    else { Button(onClick = onClick, enabled = enabled) { Text(text = text) } }
}


/**
 * Chooses Toast.LENGTH_LONG only when isLengthLong is true and LENGTH_SHORT otherwise, then shows
 * the toast at once.
 */
fun showToast(context: Context, msg: String, isLengthLong: Boolean = false) {
    Toast.makeText(context, msg, if (isLengthLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
}

private fun standardizedDrawableScale(resId: Int): Float {
    return when (resId) {
        R.drawable.add_user -> 0.88f
        R.drawable.message_circle2 -> 0.90f
        R.drawable.comment_icon -> 0.90f
        R.drawable.ic_add_photo -> 0.88f
        R.drawable.ic_calendar -> 0.88f
        R.drawable.ic_category -> 0.90f
        R.drawable.ic_create_chat -> 0.88f
        R.drawable.ic_email -> 0.90f
        R.drawable.ic_exit -> 0.84f
        R.drawable.ic_eye -> 0.90f
        R.drawable.ic_eye_closed -> 0.90f
        R.drawable.ic_gif -> 0.90f
        R.drawable.ic_home -> 0.90f
        R.drawable.ic_info_circle -> 0.88f
        R.drawable.ic_lock -> 0.90f
        R.drawable.ic_lock_keyhole_minimalistic -> 0.90f
        R.drawable.ic_location_pin -> 0.88f
        R.drawable.ic_notifications -> 0.90f
        R.drawable.ic_people -> 0.86f
        R.drawable.ic_search -> 0.88f
        R.drawable.ic_settings_minimalistic -> 0.90f
        R.drawable.ic_warning -> 0.88f
        else -> 1f
    }
}

/**
 * The caller's modifier sizes the outer Box, and the icon is centered in it at 24.dp. Because
 * Modifier.size gives way to incoming constraints, a smaller box shrinks the icon: the 22.dp box
 * in the navigation bar draws a 22.dp icon, while a 30.dp box leaves a 24.dp icon with a margin
 * around it.
 */
@Composable
fun StandardizedDrawableIcon(
    resId: Int,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = resId),
            contentDescription = contentDescription,
            tint = tint,
            modifier = Modifier.size(24.dp)
        )
    }
}

/**
 * The size parameter is applied to the Icon itself in dp, inside IconButton's own touch target,
 * and every icon gets the same fixed content description.
 */
@Composable
fun myIconButton(
    imageVector: ImageVector,
    size: Int = 30,
    tint: Color = MaterialTheme.colorScheme.primary,
    onClick: () -> Unit) { IconButton(onClick) { Icon(imageVector = imageVector, contentDescription = "Action Icon", modifier = Modifier.size(size.dp) , tint = tint) } }

/**
 * Same as myIconButton, but for drawable resources: size goes to StandardizedDrawableIcon's box,
 * so the drawn icon is at most 24.dp even when size is 30.
 */
@Composable
fun myIconButtonPainter(
    resId: Int,
    size: Int = 30,
    tint: Color = MaterialTheme.colorScheme.primary,
    onClick: () -> Unit
) {
    IconButton(onClick = onClick) {
        StandardizedDrawableIcon(
            resId = resId,
            contentDescription = "Action Icon",
            tint = tint,
            modifier = Modifier.size(size.dp)
        )
    }
}

/**
 * clickable comes after size, so the touch area is exactly the image's size x size dp square, with
 * no ripple container around it.
 */
@Composable
fun myImageButton(resId: Int, size: Int = 30, onClick: () -> Unit) { Image(painter = painterResource(id = resId), contentDescription = "Action Icon", modifier = Modifier .size(size.dp) .clickable(onClick = onClick)) }

@Composable
fun ChatTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "Mesaj yaz...",
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    textColor: Color = Color.Unspecified,
    containerColor: Color = Color.Unspecified,
    borderColor: Color = Color.Unspecified
) {
    // CircleShape on an outlined field gives the outline fully rounded ends, as a pill.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        placeholder = { Text(text = placeholder) },
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        shape = CircleShape
    )
}

@Composable
fun OpsTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "Mesaj yaz...",
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    textColor: Color = Color.Unspecified,
    placeholderColor: Color = Color.Unspecified,
    borderColor: Color = Color.Unspecified,
) {
    // The container stays surfaceVariant in both focus states, and the one borderColor is used
    // whether the field is focused, unfocused or disabled, so the outline does not change with
    // focus.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        placeholder = { Text(text = placeholder) },
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        shape = CircleShape,
        colors = TextFieldDefaults.colors(
            focusedTextColor = textColor,
            unfocusedTextColor = textColor,
            focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
            unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant,
            focusedIndicatorColor = borderColor,
            unfocusedIndicatorColor = borderColor,
            disabledIndicatorColor = borderColor,
            focusedPlaceholderColor = placeholderColor,
            unfocusedPlaceholderColor = placeholderColor,
        )
    )
}



/**
 * Draws the floating bar: 72.dp tall plus 10.dp padding above and below, 92.dp in all, which fits
 * inside the 108.dp of FloatingBottomNavContentPadding that MyScaffold leaves free.
 */
@Composable
fun BottomNavigationBar(
    selectedIndex: Int,
    onItemSelected: (index: Int) -> Unit,
    items: List<BottomNavItem> = defaultNavItems,
    messageCount: Long = 0,
    modifier: Modifier = Modifier
) {
    val selectedColor = MaterialTheme.colorScheme.primary
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The same shape goes to both the border and the Surface, so the 1.dp border follows the
        // 32.dp rounded corners instead of a rectangle.
        val shape = RoundedCornerShape(32.dp)
        // At 0.92 alpha the bar is slightly see-through, and the border at 0.08 alpha only faintly
        // edges it.
        val surfaceColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.92f)
        val borderColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)
        // With tonalElevation at 0.dp, Material3 adds no elevation tint, so the bar keeps
        // surfaceColor exactly, and shadowElevation alone gives the floating look.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
                .border(1.dp, borderColor, shape),
            shape = shape,
            tonalElevation = 0.dp,
            color = surfaceColor,
            shadowElevation = 16.dp
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(72.dp)
                    .padding(horizontal = 18.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each tap handler is remembered per onItemSelected and index, so the same lambda
                // instance is passed to the item across recompositions until one of those keys
                // changes.
                items.forEachIndexed { index, item ->
                    val onClick = remember(onItemSelected, index) { { onItemSelected(index) } }
                    // Only the item whose route equals "messages_screen" receives messageCount;
                    // every other item gets 0L and therefore draws no badge.
                    NavBarIconItem(
                        item = item,
                        selected = selectedIndex == index,
                        activeColor = selectedColor,
                        badgeCount = if (item.route == "messages_screen") messageCount else 0L,
                        onClick = onClick
                    )
                }
            }
        }
    }
}

/**
 * Draws one bar entry: a tinted icon with an optional count badge above a small underline, with a
 * translucent rounded highlight while selected.
 */
@Composable
private fun NavBarIconItem(
    item: BottomNavItem,
    selected: Boolean,
    activeColor: Color,
    badgeCount: Long = 0L,
    onClick: () -> Unit,
) {
    // Remembered so the same interaction source lasts across recompositions of this item.
    val interactionSource = remember { MutableInteractionSource() }
    // Modifier order matters here: clickable comes before clip, so the touch area is the unclipped
    // bounds; clip comes before background, so the highlight has rounded corners; and padding
    // comes last, so the highlight also covers the padding. indication = null removes the ripple.
    Column(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .clip(RoundedCornerShape(20.dp))
            .background(
                if (selected) activeColor.copy(alpha = 0.12f) else Color.Transparent
            )
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(3.dp)
    ) {
        // Unselected items use onSurfaceVariant at 0.82 alpha, and selected items use the full
        // primary color passed in as activeColor.
        val tint = if (selected) activeColor else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.82f)
        Box(contentAlignment = Alignment.TopStart) {
            StandardizedDrawableIcon(
                resId = item.iconResId,
                contentDescription = item.title,
                tint = tint,
                modifier = Modifier.size(22.dp)
            )
            // The badge is drawn only for a positive count, so 0 or a negative value shows
            // nothing.
            if (badgeCount > 0L) {
                // Aligned to the top end of the 22.dp icon box, then shifted 10.dp right and 8.dp
                // up, so it sits over the icon's corner without changing the item's measured size.
                Surface(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = 10.dp, y = (-8).dp),
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.error,
                    shadowElevation = 2.dp
                ) {
                    // Counts above 99 are capped in the text: 7 shows as "7", 150 shows as "99+".
                    Text(
                        text = if (badgeCount > 99L) "99+" else badgeCount.toString(),
                        color = MaterialTheme.colorScheme.onError,
                        fontSize = 10.sp,
                        lineHeight = 11.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp)
                    )
                }
            }
        }
        // The underline is always laid out and only turns transparent when not selected, so every
        // item keeps the same height and selecting one does not shift the row.
        Box(
            modifier = Modifier
                .width(18.dp)
                .height(2.5.dp)
                .clip(RoundedCornerShape(50))
                .background(if (selected) activeColor else Color.Transparent)
        )
    }
}
/**
 * With showTopBar false, the top bar slot stays empty and innerPadding carries no top-bar height.
 * contentWindowInsets is zero, so Scaffold adds no system bar insets, and innerPadding reflects
 * only the bar. The three bar buttons each navigate to a fixed route on navController.
 */
@Composable
fun ProfileScaffold(
    navController: NavController,
    context: Context,
    showTopBar: Boolean = true,
    content: @Composable (PaddingValues) -> Unit
) {
    Scaffold(
        topBar = {
            if (showTopBar) TopAppBar(
                title = { myText(text = "Profil", size = 22, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    myIconButtonPainter(
                        resId = R.drawable.add_user,
                        onClick = {
                            navController.navigate("connections_screen")
                        }
                    )
                },
                actions = {
                    myIconButtonPainter(
                        resId = R.drawable.memories,
                        onClick = {
                            navController.navigate("memory_book_screen")
                        }
                    )
                    myIconButtonPainter(
                        resId = R.drawable.ic_settings_minimalistic,
                        onClick = {
                            navController.navigate("settings_screen")
                        }
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                    scrolledContainerColor = MaterialTheme.colorScheme.surface
                )
            )
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // innerPadding is applied before background, so the background color starts below the
            // top bar rather than under it.
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .background(MaterialTheme.colorScheme.background)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                content(innerPadding)
            }
        }
    }
}
/**
 * The title slot is stretched with fillMaxWidth and centered, so the title stays centered between
 * whatever navigationContent and actionIconContent the caller supplies. The transparent container
 * lets whatever is drawn behind the Scaffold show through the bar.
 */
@Composable
fun MyScaffold(
    titleText: String,
    navController: NavController,
    context: Context,
    actionIconContent: @Composable () -> Unit,
    navigationContent: @Composable () -> Unit,
    containerColor: Long = 0,
    content: @Composable (PaddingValues) -> Unit
) {
    val currentBackStackEntry = navController.currentBackStackEntryAsState().value
    val currentRoute = currentBackStackEntry?.destination?.route


    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = titleText,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth()
                    )
                },
                navigationIcon = {
                    navigationContent()
                },
                actions = {
                    actionIconContent()
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent
                )
            )
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Content is inset first by innerPadding and then by another 108.dp at the bottom, so
            // it ends above the floating navigation bar. The content lambda still receives the raw
            // innerPadding.
            Box(
                modifier = Modifier
                    .padding(innerPadding)
                    .padding(bottom = FloatingBottomNavContentPadding)
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                content(innerPadding)
            }
        }
    }
}
