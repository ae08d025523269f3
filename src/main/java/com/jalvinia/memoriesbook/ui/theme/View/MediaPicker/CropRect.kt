/*
 * A crop area given by its left and top offsets and one size value.
 */
package com.jalvinia.memoriesbook.ui.theme.View.MediaPicker

private data class CropRect(val left: Int, val top: Int, val size: Int)
