package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen

import com.jalvinia.memoriesbook.ui.theme.ViewModel.ChatDetailViewModel

// ViewModel'in showUserMessage fonksiyonuna bağlı bir referans döndürür.
private fun ChatDetailViewModel.userMessageHandler(): (String) -> Unit = this::showUserMessage
