// Stand-in for Firebase Authentication (not served by the registry): e-mail and password accounts
// kept in memory in the app's process, with the SDK's exception types. Google sign-in is a
// sign-in service and is not rebuilt: a Google credential signs in to an account named by its
// token, so that the app's code after the sign-in runs.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.Firebase
import com.google.firebase.FirebaseException
import java.security.MessageDigest
import java.util.UUID

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()

class FirebaseAuth private constructor() {
    private class Account(val user: FirebaseUser, var passwordHash: String?)

    private val accounts = LinkedHashMap<String, Account>() // by lower-case e-mail or provider key
    private val listeners = mutableListOf<AuthStateListener>()

    var currentUser: FirebaseUser? = null
        private set

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    fun addAuthStateListener(listener: AuthStateListener) {
        synchronized(this) { listeners += listener }
        listener.onAuthStateChanged(this)
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = task {
        val key = checkEmail(email)
        if (password.length < 6) throw FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]")
        if (accounts.containsKey(key)) throw FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
        val user = FirebaseUser(this, UUID.randomUUID().toString().replace("-", "").take(28), email.trim(), null, null)
        accounts[key] = Account(user, hash(password))
        signIn(user)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> = task {
        val account = accounts[checkEmail(email)]
            ?: throw FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier. The user may have been deleted.")
        if (account.passwordHash != hash(password)) {
            throw FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.")
        }
        signIn(account.user)
    }

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = when (credential) {
        is EmailAuthCredential -> signInWithEmailAndPassword(credential.email, credential.password)
        is GoogleAuthCredential -> task {
            // Any Google ID token, even null, signs in here to an account keyed by the token's
            // hash, while the real service verifies the token with Google.
            val key = "google:" + hash(credential.idToken ?: "")
            val account = accounts.getOrPut(key) {
                Account(FirebaseUser(this, key.removePrefix("google:").take(28), null, null, null), null)
            }
            signIn(account.user)
        }
        else -> task { throw FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed or has expired.") }
    }

    // Sends no mail and only checks that the account exists, while the real service e-mails a
    // reset link.
    fun sendPasswordResetEmail(email: String): Task<Void> = voidTask {
        if (!accounts.containsKey(checkEmail(email))) {
            throw FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier. The user may have been deleted.")
        }
    }

    fun signOut() {
        currentUser = null
        notifyListeners()
    }

    internal fun reauthenticate(user: FirebaseUser, credential: AuthCredential): Task<Void> = voidTask {
        val account = accounts.values.firstOrNull { it.user === user }
        // Only e-mail credentials reauthenticate here, so an account made by Google sign-in always
        // fails, while the real SDK accepts that provider's credential.
        if (credential !is EmailAuthCredential || account?.passwordHash != hash(credential.password) ||
            !credential.email.equals(user.email, ignoreCase = true)
        ) {
            throw FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.")
        }
    }

    internal fun updatePassword(user: FirebaseUser, password: String): Task<Void> = voidTask {
        if (password.length < 6) throw FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]")
        accounts.values.first { it.user === user }.passwordHash = hash(password)
    }

    internal fun changed() = notifyListeners()

    private fun signIn(user: FirebaseUser): AuthResult {
        currentUser = user
        notifyListeners()
        return AuthResult(user)
    }

    private fun notifyListeners() = synchronized(this) { listeners.toList() }.forEach { it.onAuthStateChanged(this) }

    private fun checkEmail(email: String): String {
        val trimmed = email.trim()
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(trimmed)) {
            throw FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted.")
        }
        return trimmed.lowercase()
    }

    private fun hash(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    // The work runs on the calling thread and the task is already complete when returned, while
    // the real SDK completes its tasks later, after a network call.
    private fun <T> task(block: () -> T): Task<T> {
        val source = TaskCompletionSource<T>()
        try {
            source.setResult(synchronized(this) { block() })
        } catch (e: Exception) {
            source.setException(e)
        }
        return source.task
    }

    private fun voidTask(block: () -> Unit): Task<Void> {
        val source = TaskCompletionSource<Void>()
        try {
            synchronized(this) { block() }
            source.setResult(null)
        } catch (e: Exception) {
            source.setException(e)
        }
        return source.task
    }

    companion object {
        private val sharedInstance by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = sharedInstance
    }
}

class FirebaseUser internal constructor(
    private val auth: FirebaseAuth,
    val uid: String,
    val email: String?,
    displayName: String?,
    photoUrl: Uri?,
) {
    var displayName: String? = displayName
        private set
    var photoUrl: Uri? = photoUrl
        private set

    fun reauthenticate(credential: AuthCredential): Task<Void> = auth.reauthenticate(this, credential)

    fun updatePassword(password: String): Task<Void> = auth.updatePassword(this, password)

    fun updateProfile(request: UserProfileChangeRequest): Task<Void> {
        request.displayName?.let { displayName = it }
        request.photoUri?.let { photoUrl = it }
        auth.changed()
        return TaskCompletionSource<Void>().apply { setResult(null) }.task
    }
}

class AuthResult internal constructor(val user: FirebaseUser?)

class UserProfileChangeRequest internal constructor(val displayName: String?, val photoUri: Uri?) {
    class Builder {
        var displayName: String? = null
        var photoUri: Uri? = null
        fun setDisplayName(name: String?) = apply { displayName = name }
        fun setPhotoUri(uri: Uri?) = apply { photoUri = uri }
        fun build() = UserProfileChangeRequest(displayName, photoUri)
    }
}

fun userProfileChangeRequest(init: UserProfileChangeRequest.Builder.() -> Unit): UserProfileChangeRequest =
    UserProfileChangeRequest.Builder().apply(init).build()

open class AuthCredential internal constructor(val provider: String)
internal class EmailAuthCredential(val email: String, val password: String) : AuthCredential("password")
internal class GoogleAuthCredential(val idToken: String?) : AuthCredential("google.com")

object EmailAuthProvider {
    @JvmStatic
    fun getCredential(email: String, password: String): AuthCredential = EmailAuthCredential(email, password)
}

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = GoogleAuthCredential(idToken)
}

open class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)
open class FirebaseAuthInvalidCredentialsException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)
class FirebaseAuthWeakPasswordException(errorCode: String, message: String) : FirebaseAuthInvalidCredentialsException(errorCode, message)
class FirebaseAuthInvalidUserException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)
class FirebaseAuthUserCollisionException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)
