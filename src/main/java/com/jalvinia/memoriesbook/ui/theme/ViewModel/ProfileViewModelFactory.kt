/*
 * Hands ViewModelProvider a ProfileViewModel built with the user id given to this factory; every
 * ViewModel it creates gets that same id.
 */
package com.jalvinia.memoriesbook.ui.theme.ViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * ProfileViewModel'i profil kimliğiyle oluşturur; "me" oturumdaki kullanıcıdır.
 */
class ProfileViewModelFactory(private val userId: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts ProfileViewModel itself or any supertype of it.
        if (modelClass.isAssignableFrom(ProfileViewModel::class.java)) {
            return ProfileViewModel(userId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
