package com.jalvinia.memoriesbook.ui.theme.Model

// Medya ızgarasının karma içeriğini temsil eden ortak çatı
interface MediaGridItem
