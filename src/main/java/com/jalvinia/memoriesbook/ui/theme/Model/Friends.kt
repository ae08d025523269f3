/*
 * Declares a class with no properties, constructor parameters or methods.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

class Friends
