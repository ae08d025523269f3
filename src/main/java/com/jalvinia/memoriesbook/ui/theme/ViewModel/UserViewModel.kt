package com.jalvinia.memoriesbook.ui.theme.ViewModel

import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.firestore.firestore

/**
 * File-private handles shared by everything in this file.
 */
private val firestore = Firebase.firestore

private val auth = Firebase.auth
