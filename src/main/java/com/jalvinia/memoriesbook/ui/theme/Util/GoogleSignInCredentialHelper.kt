/*
 * Fetches a Google ID token through Credential Manager for a caller running in a coroutine. The
 * first request offers Sign in with Google. If it reports no credential, or a cancellation whose
 * message looks like a reauth failure, a second request is made with a Google ID option over all
 * accounts, using the same server client ID. The returned credential must be a custom credential
 * of the Google ID token type, and its token is parsed out; any other result or failure is logged
 * and thrown.
 */
package com.jalvinia.memoriesbook.ui.theme.Util

import android.content.Context
import android.util.Log
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.jalvinia.memoriesbook.R
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

object GoogleSignInCredentialHelper {
    private const val TAG = "GoogleSignIn"

    /**
     * Returns the raw ID token string. It throws IllegalArgumentException for a blank client ID
     * and IllegalStateException for other credential types, and rethrows credential and parsing
     * errors.
     */
    suspend fun requestIdToken(
        context: Context,
        credentialManager: CredentialManager
    ): String {
        // Trimmed first so that a value made only of whitespace fails the blank check below.
        val serverClientId = context.getString(R.string.default_web_client_id).trim()
        // Logs only blankness, length and the last 24 characters, which is the whole value when it
        // is shorter.
        Log.d(
            TAG,
            "requestIdToken başladı. serverClientId boş mu=${serverClientId.isBlank()}, " +
                    "uzunluk=${serverClientId.length}, sonEk=${serverClientId.takeLast(24)}"
        )
        require(serverClientId.isNotBlank()) {
            "Google istemci kimliği bulunamadı."
        }

        // Catch order matters: both specific exceptions extend GetCredentialException, so the
        // general handler must come last. An exception thrown by a fallback call inside a handler
        // is not caught by the sibling handlers and leaves the method.
        val response = try {
            Log.d(TAG, "Birincil akış deneniyor: GetSignInWithGoogleOption")
            requestWithSignInWithGoogle(context, credentialManager, serverClientId)
        } catch (e: NoCredentialException) {
            Log.w(TAG, "Birincil akışta yetkili hesap yok (NoCredentialException). Yedek akışa geçiliyor.", e)
            requestWithGoogleIdOption(context, credentialManager, serverClientId)
        } catch (e: GetCredentialCancellationException) {
            // GMS bir reauth hatasını kullanıcı iptali gibi döndürebilir; gelen mesajın
            // reauth hatası olup olmadığını doğrula, gerçek iptal değilse yedek akışa düş.
            if (!isReauthFailure(e)) {
                Log.d(TAG, "Kullanıcı iptali (gerçek). message=${e.message}")
                throw e
            }
            Log.w(TAG, "Birincil akış reauth hatasıyla düştü (GMS bunu iptal gibi döndürdü). message=${e.message}. Yedek akış (GoogleIdOption) deneniyor.", e)
            requestWithGoogleIdOption(context, credentialManager, serverClientId)
        } catch (e: GetCredentialException) {
            Log.e(TAG, "getCredential başarısız: type=${e.type}, class=${e.javaClass.name}, message=${e.message}", e)
            throw e
        }

        val credential = response.credential
        Log.d(TAG, "Kimlik bilgisi alındı. class=${credential.javaClass.name}, type=${credential.type}")
        // Both the class and the type string are checked before the credential's data bundle is
        // parsed.
        if (
            credential is CustomCredential &&
            credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
        ) {
            return try {
                val idToken = GoogleIdTokenCredential.createFrom(credential.data).idToken
                Log.d(TAG, "idToken çözümlendi. boş mu=${idToken.isBlank()}, uzunluk=${idToken.length}")
                idToken
            } catch (e: Exception) {
                Log.e(TAG, "GoogleIdTokenCredential.createFrom başarısız: ${e.message}", e)
                throw e
            }
        }

        Log.e(
            TAG,
            "Beklenmeyen kimlik bilgisi türü: class=${credential.javaClass.name}, " +
                    "type=${credential.type}. Google ID token bekleniyordu."
        )
        // Reached for any credential that is not a custom credential of the Google ID token type.
        throw IllegalStateException("Beklenmeyen kimlik bilgisi türü: ${credential.type}")
    }

    // Hata mesajı "reauth" ya da "[16]" içeriyorsa bunu bir reauth hatası sayar.
    fun isReauthFailure(error: Throwable): Boolean {
        // Lowercased so matching ignores case, and a null message becomes empty, which yields
        // false. Example: "Account ReAuth failed" contains "reauth", so the result is true.
        val message = error.message?.lowercase().orEmpty()
        return "reauth" in message || "[16]" in message
    }

    /**
     * First request, carrying only a GetSignInWithGoogleOption built from the server client ID.
     */
    private suspend fun requestWithSignInWithGoogle(
        context: Context,
        credentialManager: CredentialManager,
        serverClientId: String
    ): GetCredentialResponse = credentialManager.getCredential(
        context = context,
        request = GetCredentialRequest.Builder()
            .addCredentialOption(
                GetSignInWithGoogleOption.Builder(serverClientId = serverClientId).build()
            )
            .build()
    )

    /**
     * Fallback request: accounts are not limited to ones already authorized, and auto-select is
     * off, so no account is picked automatically.
     */
    private suspend fun requestWithGoogleIdOption(
        context: Context,
        credentialManager: CredentialManager,
        serverClientId: String
    ): GetCredentialResponse = credentialManager.getCredential(
        context = context,
        request = GetCredentialRequest.Builder()
            .addCredentialOption(
                GetGoogleIdOption.Builder()
                    .setFilterByAuthorizedAccounts(false)
                    .setServerClientId(serverClientId)
                    .setAutoSelectEnabled(false)
                    .build()
            )
            .build()
    )
}
