package com.jalvinia.memoriesbook.ui.theme.View.MessageScreen.components

/**
 * Bir tepkiye katılan kullanıcıyı temsil eden veri sınıfı.
 *
 * @property userId Kullanıcının benzersiz ID'si.
 * @property displayName Kullanıcının arayüzde gösterilecek adı.
 * @property isCurrentUser Bu kullanıcının oturumdaki kullanıcı olup olmadığı.
 */
data class ReactionParticipantUi(val userId: String, val displayName: String, val isCurrentUser: Boolean)
