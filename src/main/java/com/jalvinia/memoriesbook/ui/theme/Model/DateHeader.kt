package com.jalvinia.memoriesbook.ui.theme.Model

// Medya ızgarasında bir ayın başlığı
data class DateHeader(val date: String) : MediaGridItem
