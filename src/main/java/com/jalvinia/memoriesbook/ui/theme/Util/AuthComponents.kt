/*
 * Shared pieces of the sign-in and registration screens. AuthScreenLayout draws the gradient
 * background and title block, and the screen passes its form in as content; the fields, buttons,
 * checkbox and links inside use the auth colours below so every entrance screen looks alike.
 * PasswordTextField is AuthTextField with its own visibility switch, and validity only changes a
 * border colour, never blocks typing.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.jalvinia.memoriesbook.R

/** The colours of the sign-in and registration screens. */
val authInk = Color(0xFF0D1730)
val authSubtleInk = Color(0xFF4A5878)
val authAccent = Color(0xFF1E4DCC)
val authDanger = Color(0xFFC62828)
val authBackgroundBottom = Color(0xFFF4F7FF)
/**
 * The top colour of the background gradient, which fades down to authBackgroundBottom.
 */
private val authBackgroundTop = Color(0xFFDCE6FF)
/**
 * The border colour of a field whose non-empty value is valid.
 */
private val authValid = Color(0xFF2E7D32)

/** The frame of an entrance screen: a title block with its label pill, then the form below. */
@Composable
fun AuthScreenLayout(
    title: String,
    subtitle: String,
    pillLabel: String,
    content: @Composable ColumnScope.() -> Unit
) {
    // The gradient fills the whole screen behind the scrolling column, so it stays put while the
    // form scrolls.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(authBackgroundTop, authBackgroundBottom)))
    ) {
        // verticalScroll comes before padding, so the padding scrolls with the form, and a form
        // taller than the screen, as with the keyboard open, can still be reached.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 32.dp)
        ) {
            // The background is drawn before the padding, so the coloured capsule includes it; a
            // corner of 50 percent rounds the ends fully.
            Text(
                text = pillLabel,
                color = Color.White,
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier
                    .background(authAccent, RoundedCornerShape(50))
                    .padding(horizontal = 12.dp, vertical = 4.dp)
            )
            // The spacers set the rhythm: 16 dp after the pill, 8 after the title and 24 before
            // the form.
            Spacer(modifier = Modifier.height(16.dp))
            Text(text = title, color = authInk, style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(8.dp))
            Text(text = subtitle, color = authSubtleInk, style = MaterialTheme.typography.bodyMedium)
            Spacer(modifier = Modifier.height(24.dp))
            // The form stacks below the title block in the same scrolling column.
            content()
        }
    }
}

/**
 * The one gap used between form sections, so spacing stays the same across screens.
 */
@Composable
fun AuthSectionSpacer() {
    Spacer(modifier = Modifier.height(12.dp))
}

/** A text field whose border turns green once [isValid] holds for a non-empty value. */
@Composable
fun AuthTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    @DrawableRes leadingDrawableRes: Int,
    isValid: Boolean,
    keyboardType: KeyboardType = KeyboardType.Text,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    trailingIcon: @Composable (() -> Unit)? = null
) {
    // Green needs both a non-empty value and isValid: an empty field keeps the accent or subtle
    // border even when isValid is true, and a filled invalid one shows those same colours.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        leadingIcon = { Image(painterResource(leadingDrawableRes), contentDescription = null, modifier = Modifier.size(20.dp)) },
        trailingIcon = trailingIcon,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = visualTransformation,
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = if (value.isNotEmpty() && isValid) authValid else authAccent,
            unfocusedBorderColor = if (value.isNotEmpty() && isValid) authValid else authSubtleInk,
            focusedTextColor = authInk,
            unfocusedTextColor = authInk
        ),
        modifier = Modifier.fillMaxWidth()
    )
}

/** A password field with a show/hide switch. */
@Composable
fun PasswordTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    isValid: Boolean,
    @DrawableRes leadingDrawableRes: Int
) {
    // Starts hidden; remember keeps the choice across recompositions but forgets it when the field
    // leaves the composition.
    var visible by remember { mutableStateOf(false) }
    // The eye icon is the trailing icon and toggles visible; its description names what a tap
    // would do.
    AuthTextField(
        value = value,
        onValueChange = onValueChange,
        label = label,
        leadingDrawableRes = leadingDrawableRes,
        isValid = isValid,
        keyboardType = KeyboardType.Password,
        visualTransformation = if (visible) VisualTransformation.None else PasswordVisualTransformation(),
        trailingIcon = {
            Image(
                painterResource(if (visible) R.drawable.ic_eye else R.drawable.ic_eye_closed),
                contentDescription = if (visible) "Şifreyi gizle" else "Şifreyi göster",
                modifier = Modifier
                    .size(20.dp)
                    .clickable { visible = !visible }
            )
        }
    )
}

/**
 * toggleable with Role.Checkbox lets accessibility services read the row as a single checkbox.
 */
@Composable
fun AuthCheckboxRow(checked: Boolean, onCheckedChange: (Boolean) -> Unit, text: String) {
    // The whole row toggles, so the text can be tapped as well as the box.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.toggleable(value = checked, onValueChange = onCheckedChange, role = Role.Checkbox)
    ) {
        // onCheckedChange is null so the box takes no clicks of its own; a tap anywhere toggles
        // once, through the row.
        Checkbox(
            checked = checked,
            onCheckedChange = null,
            colors = CheckboxDefaults.colors(checkedColor = authAccent, uncheckedColor = authSubtleInk)
        )
        Text(text = text, color = authInk, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * A text-only link in accent colour for actions inside a form.
 */
@Composable
fun AuthInlineAction(text: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(text = text, color = authAccent, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * The colour comes from the caller, so the same line serves hints and errors, such as authDanger.
 */
@Composable
fun AuthSupportText(text: String, color: Color) {
    Text(text = text, color = color, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(horizontal = 4.dp))
}

/**
 * Only the enabled colours are set, so a disabled button uses Material's default disabled colours.
 */
@Composable
fun AuthButton(text: String, onClick: () -> Unit, enabled: Boolean) {
    Button(
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = authAccent, contentColor = Color.White),
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
    ) {
        Text(text = text, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Same size and shape as AuthButton, with an icon 10 dp before the text.
 */
@Composable
fun AuthSecondaryButton(text: String, @DrawableRes drawableId: Int, onClick: () -> Unit, enabled: Boolean) {
    OutlinedButton(
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(14.dp),
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
    ) {
        // The icon is decorative, with no content description; the text names the action.
        Image(painterResource(drawableId), contentDescription = null, modifier = Modifier.size(20.dp))
        Spacer(modifier = Modifier.width(10.dp))
        Text(text = text, color = authInk)
    }
}

/** A line with a word in its middle, such as "veya" between two ways to sign in. */
@Composable
fun Separator(label: String) {
    // Both dividers have weight 1, so they split the width left over after the label equally and
    // the label sits centred.
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        HorizontalDivider(modifier = Modifier.weight(1f), color = authSubtleInk.copy(alpha = 0.4f))
        Text(text = label, color = authSubtleInk, style = MaterialTheme.typography.labelMedium)
        HorizontalDivider(modifier = Modifier.weight(1f), color = authSubtleInk.copy(alpha = 0.4f))
    }
}

/**
 * A centred line of plain text followed by a bold link; only the action text is clickable.
 */
@Composable
fun AuthBottomLink(supportingText: String, actionText: String, onActionClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = supportingText, color = authSubtleInk)
        TextButton(onClick = onActionClick) {
            Text(text = actionText, color = authAccent, fontWeight = FontWeight.Bold)
        }
    }
}
