package com.jalvinia.memoriesbook.ui.theme.ViewModel

/**
 * Soğuk başlangıç için takip edilen kullanıcı sayısı eşiği.
 */
private const val COLD_START_FOLLOWING_THRESHOLD = 5
