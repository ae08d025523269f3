/*
 * Loads one page of each of three post feeds concurrently and returns them as a Triple ordered
 * public, private-for-me, my-private; each feed uses its own last-document cursor.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import com.jalvinia.memoriesbook.ui.theme.Model.PostPage
import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Üç gönderi türünü paralel çeker;
 * bitmiş olan tür için sorgu atlanır ve boş sayfa döner.
 *
 * @return Triple(publicPage, privateForMePage, myPrivatePage)
 */
suspend fun HomeRepository.fetchCombinedPosts(
    publicPostsEnded: Boolean,
    lastPublicDoc: DocumentSnapshot?,
    privateForMePostsEnded: Boolean,
    userId: String,
    lastPrivateForMeDoc: DocumentSnapshot?,
    myPrivatePostsEnded: Boolean,
    lastMyPrivateDoc: DocumentSnapshot?
): Triple<PostPage, PostPage, PostPage> = coroutineScope {

    val publicPostsDeferred = async {
        // A feed flagged as ended returns PostPage.empty() without querying, so with only
        // publicPostsEnded true just the other two queries run.
        if (publicPostsEnded) PostPage.empty()
        else fetchPublicPosts(lastPublicDoc)
    }

    val privateForMePostsDeferred = async {
        if (privateForMePostsEnded) PostPage.empty()
        else fetchPrivateForMePosts(userId, lastPrivateForMeDoc)
    }

    val myPrivatePostsDeferred = async {
        if (myPrivatePostsEnded) PostPage.empty()
        else fetchMyPrivatePosts(userId, lastMyPrivateDoc)
    }

    // All three async blocks start before any await, so the queries overlap; if one fails,
    // coroutineScope cancels the rest and rethrows.
    Triple(
        publicPostsDeferred.await(),
        privateForMePostsDeferred.await(),
        myPrivatePostsDeferred.await()
    )
}
