/*
 * Plain JUnit checks of the visibility and comment-privacy rules on Posts, Comments and
 * CommentPrivacyRules, with no Android runtime involved.
 */
package com.jalvinia.memoriesbook.ui.theme.Model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AccessRulesTest {
    @Test
    fun postVisibilityFollowsItsAudience() {
        val private = Posts(authorId = "a", visibility = "private", visibleTo = listOf("v"))
        // A private post stays open to its author and to the ids in visibleTo.
        assertTrue(private.canBeViewedBy("a"))
        assertTrue(private.canBeViewedBy("v"))
        assertFalse(private.canBeViewedBy("x"))
        // An empty viewer id does not match an empty author id.
        assertFalse(private.copy(authorId = "").canBeViewedBy(""))

        // Visibility is matched after trimming and ignoring case.
        val closeFriends = private.copy(visibility = " Close_Friends ")
        assertTrue(closeFriends.canBeViewedBy("cf", closeFriendUserIds = setOf("cf")))
        assertFalse(closeFriends.canBeViewedBy("x", closeFriendUserIds = setOf("cf")))
        // An unknown visibility value leaves the post open to everyone.
        assertTrue(private.copy(visibility = "something-new").canBeViewedBy("x"))
    }

    @Test
    fun commentVisibilityKeepsItsAuthorAndThePostAuthor() {
        // visibleTo restricts a comment even when its visibility says public.
        val restricted = Comments(userId = "c", visibility = "public", visibleTo = listOf("v"))
        assertTrue(restricted.canBeViewedBy("c"))
        assertTrue(restricted.canBeViewedBy("p", postAuthorId = "p"))
        assertTrue(restricted.canBeViewedBy("v"))
        assertFalse(restricted.canBeViewedBy("x"))
        // An empty visibleTo opens the comment to anyone.
        assertTrue(restricted.copy(visibleTo = emptyList()).canBeViewedBy("x"))
    }

    @Test
    fun commentPrivacyNormalizesStoredAndLegacyValues() {
        assertEquals(CommentPrivacyRules.DISABLED, CommentPrivacyRules.normalize(" Closed "))
        // Older Turkish labels map to the same constants as the English ones.
        assertEquals(CommentPrivacyRules.FRIENDS, CommentPrivacyRules.normalize(" Yalnızca Arkadaşlar "))
        assertEquals(CommentPrivacyRules.FOLLOWERS, CommentPrivacyRules.normalize("followers"))
        assertEquals(CommentPrivacyRules.PUBLIC, CommentPrivacyRules.normalize(null))
        assertEquals(CommentPrivacyRules.PUBLIC, CommentPrivacyRules.normalize("everyone"))
        assertEquals("Yorumlar bu gönderi için kapalı.", CommentPrivacyRules.restrictionMessage(CommentPrivacyRules.DISABLED))
        // The raw closed value gets the general message, not the disabled one.
        assertEquals("Yorum yapma izniniz yok.", CommentPrivacyRules.restrictionMessage("closed"))
    }
}
