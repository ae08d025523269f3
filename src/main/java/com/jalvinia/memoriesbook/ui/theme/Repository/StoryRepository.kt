/*
 * Reads and writes stories in Firestore and their media in Firebase Storage for the signed-in
 * user, and assembles the shared system-story flow. User stories come from the "stories"
 * collection, filtered to the last 24 hours, while the "__system__" id is routed to the active
 * campaign in "systemStoryCampaigns" and its ordered "items". Viewers, mutes and reports are kept
 * in a per-story "viewers" subcollection, the "mutedStoryUserIds" array on the user's own
 * document, and the "reports" collection. Sharing uploads every media file first and writes the
 * story document only after all uploads succeed.
 */
package com.jalvinia.memoriesbook.ui.theme.Repository

import android.net.Uri
import androidx.compose.ui.graphics.toArgb
import androidx.media3.common.util.Log
import com.jalvinia.memoriesbook.ui.theme.Model.GiphyOverlayItem
import com.jalvinia.memoriesbook.ui.theme.Model.LocationOverlayItem
import com.jalvinia.memoriesbook.ui.theme.Model.MemoryPostOverlayItem
import com.jalvinia.memoriesbook.ui.theme.Model.MusicOverlayItem
import com.jalvinia.memoriesbook.ui.theme.Model.OverlayItem
import com.jalvinia.memoriesbook.ui.theme.Model.StickerOverlayItem
import com.jalvinia.memoriesbook.ui.theme.Model.Story
import com.jalvinia.memoriesbook.ui.theme.Model.StoryGroup
import com.jalvinia.memoriesbook.ui.theme.Model.StoryLayoutType
import com.jalvinia.memoriesbook.ui.theme.Model.StoryMediaItem
import com.jalvinia.memoriesbook.ui.theme.Model.StoryViewer
import com.jalvinia.memoriesbook.ui.theme.Model.SystemStoryCampaign
import com.jalvinia.memoriesbook.ui.theme.Model.SystemStoryFlow
import com.jalvinia.memoriesbook.ui.theme.Model.SystemStoryItem
import com.jalvinia.memoriesbook.ui.theme.Model.SystemStoryRingColorToken
import com.jalvinia.memoriesbook.ui.theme.Model.TextOverlayItem
import com.jalvinia.memoriesbook.ui.theme.Model.TimeOverlayItem
import com.jalvinia.memoriesbook.ui.theme.Model.Users
import com.jalvinia.memoriesbook.ui.theme.Model.toStory
import com.google.firebase.Firebase
import com.google.firebase.Timestamp
import com.google.firebase.auth.auth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.firestore
import com.google.firebase.storage.storage
import kotlinx.coroutines.tasks.await
import java.util.Date
import java.util.UUID

/**
 * Every method is a suspend function that awaits Firebase Tasks, so a failed Task surfaces as an
 * exception thrown from the call.
 */
class StoryRepository {

    private val firestore = Firebase.firestore
    private val storage = Firebase.storage
    private val auth = Firebase.auth

    /**
     * Used only by getStoryViewers, to turn viewer ids into user profiles in one batch.
     */
    private val userRepository = UserRepository()

    /**
     * Returns null only when the user document is missing or cannot be mapped to Users.
     */
    suspend fun getStoriesForUser(
        userId: String,
        seenStoryIds: Set<String> = emptySet(),
        includeSeenSystemItems: Boolean = true
    ): StoryGroup? {
        // The "__system__" id stands for the campaign flow rather than a real user, and seen items
        // are dropped when includeSeenSystemItems is false.
        if (userId == "__system__") {
            return getActiveSystemStoryGroup(
                seenStoryIds = seenStoryIds,
                includeSeenItems = includeSeenSystemItems
            )
        }

        val userSnapshot = firestore.collection("Users").document(userId).get().await()
        val user = userSnapshot.toObject(Users::class.java) ?: return null

        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an Int, so stories are kept only if
        // their timestamp is strictly after this cutoff, oldest first.
        val twentyFourHoursAgo = Timestamp(Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000))
        val storiesSnapshot = firestore.collection("stories")
            .whereEqualTo("userId", userId)
            .whereGreaterThan("timestamp", twentyFourHoursAgo)
            .orderBy("timestamp")
            .get()
            .await()

        // toObjects keeps document order, so index i pairs each Story with its own document id,
        // which replaces any stored storyId field.
        val stories = storiesSnapshot.toObjects(Story::class.java).mapIndexed { index, story ->
            story.copy(storyId = storiesSnapshot.documents[index].id)
        }

        // A user with no recent stories still gets a group with an empty list, which lets callers
        // tell an idle user apart from a missing one (null).
        if (stories.isEmpty()) {
            return StoryGroup(user = user, stories = emptyList())
        }

        return StoryGroup(user = user, stories = stories)
    }

    /**
     * Returns viewers newest first, with each entry carrying the time of that viewer's latest
     * view.
     */
    suspend fun getStoryViewers(storyId: String): List<StoryViewer> {
        val viewerSnapshot = firestore.collection("stories")
            .document(storyId)
            .collection("viewers")
            .orderBy("viewedAt", Query.Direction.DESCENDING)
            .get()
            .await()

        // Viewer documents lacking userId or viewedAt are skipped rather than failing the whole
        // list.
        val viewerRecords = viewerSnapshot.documents.mapNotNull { snapshot ->
            val viewerId = snapshot.getString("userId") ?: return@mapNotNull null
            val viewedAt = snapshot.getTimestamp("viewedAt") ?: return@mapNotNull null
            viewerId to viewedAt
        }

        if (viewerRecords.isEmpty()) {
            return emptyList()
        }

        // The result follows viewerRecords, so order stays by viewedAt rather than getUsers order,
        // and any viewer whose profile is not returned is left out.
        val viewers = userRepository.getUsers(viewerRecords.map { it.first }).associateBy { it.uid }
        return viewerRecords.mapNotNull { (viewerId, viewedAt) ->
            viewers[viewerId]?.let { viewer ->
                StoryViewer(user = viewer, viewedAt = viewedAt)
            }
        }
    }

    /**
     * The viewer document id is the viewer's uid, so repeat views overwrite one record with the
     * latest time. Signed-out callers are a no-op.
     */
    suspend fun markStoryAsViewed(storyId: String) {
        val currentUserId = auth.currentUser?.uid ?: return

        firestore.collection("stories")
            .document(storyId)
            .collection("viewers")
            .document(currentUserId)
            .set(
                mapOf(
                    "userId" to currentUserId,
                    "viewedAt" to Timestamp.now()
                )
            )
            .await()
    }

    /**
     * Returns false when signed out or when the current user's profile cannot be read.
     */
    suspend fun isStoryMuted(targetUserId: String): Boolean {
        val currentUserId = auth.currentUser?.uid ?: return false
        val currentUserSnapshot = firestore.collection("Users").document(currentUserId).get().await()
        val currentUser = currentUserSnapshot.toObject(Users::class.java) ?: return false
        return currentUser.mutedStoryUserIds.contains(targetUserId)
    }

    /**
     * arrayUnion adds the id only if it is absent, and arrayRemove removes every copy, so
     * repeating the call has no further effect. update fails if the user's document does not
     * exist.
     */
    suspend fun setStoryMuted(targetUserId: String, isMuted: Boolean) {
        val currentUserId = auth.currentUser?.uid ?: return
        val update = if (isMuted) {
            FieldValue.arrayUnion(targetUserId)
        } else {
            FieldValue.arrayRemove(targetUserId)
        }

        firestore.collection("Users")
            .document(currentUserId)
            .update("mutedStoryUserIds", update)
            .await()
    }

    suspend fun reportStory(
        story: Story,
        reason: String,
        details: String = ""
    ) {
        // System stories cannot be reported, and a signed-out caller also returns silently.
        if (story.isSystemStory) return

        val currentUserId = auth.currentUser?.uid ?: return
        // The story's top-level storyUrl is stored as the preview, and every report starts in the
        // "pending" status.
        val reportData = hashMapOf(
            "reporterId" to currentUserId,
            "reportedUserId" to story.userId,
            "targetId" to story.storyId,
            "targetType" to "story",
            "reason" to reason,
            "details" to details,
            "targetContentPreview" to story.storyUrl,
            "createdAt" to Timestamp.now(),
            "status" to "pending"
        )

        firestore.collection("reports").add(reportData).await()
    }

    /**
     * The Firestore document is deleted before the file, so if the Storage delete throws, the
     * story is already gone from queries.
     */
    suspend fun deleteStory(storyId: String, storageUrl: String) {
        firestore.collection("stories").document(storyId).delete().await()

        // A blank URL means there is no Storage file to remove.
        if (storageUrl.isBlank()) return

        storage.getReferenceFromUrl(storageUrl).delete().await()
    }

    /**
     * Same as getActiveSystemStoryGroup with seen items excluded, so it returns null once every
     * item of the active campaign has been seen.
     */
    suspend fun getNextSystemStoryGroup(seenStoryIds: Set<String>): StoryGroup? {
        return getActiveSystemStoryGroup(seenStoryIds = seenStoryIds, includeSeenItems = false)
    }

    /**
     * Builds the full SystemStoryFlow and converts it with asStoryGroup, so a null flow (no
     * campaign, no items or nothing visible) gives null.
     */
    suspend fun getActiveSystemStoryGroup(
        seenStoryIds: Set<String>,
        includeSeenItems: Boolean
    ): StoryGroup? {
        return getActiveSystemStoryFlow(
            seenStoryIds = seenStoryIds,
            includeSeenItems = includeSeenItems
        )?.asStoryGroup()
    }

    /**
     * Order: require a signed-in user and at least one media item, upload each file in turn,
     * serialize the overlays, then add one story document. If an upload throws midway, no document
     * is written, but files uploaded earlier stay in Storage.
     */
    suspend fun shareStory(
        mediaItems: List<StoryMediaItem>,
        layoutType: StoryLayoutType,
        overlays: List<OverlayItem>
    ) {
        Log.d("StoryPreviewRepo", "shareStory: overlays.size=${overlays.size}, overlays=$overlays")
        val currentUserId = auth.currentUser?.uid
            ?: throw IllegalStateException("Kullanıcı bulunamadı.")

        if (mediaItems.isEmpty()) {
            throw IllegalArgumentException("Paylaşmak için en az bir medya gerekli.")
        }

        // map runs the suspend uploads one after another, replacing each local source with its
        // download URL.
        val uploadedMedia = mediaItems.map { media ->
            val uri = Uri.parse(media.source)
            val storedSource = uploadMediaToStorage(uri, currentUserId, media.mediaType)
            media.copy(source = storedSource)
        }

        // Each overlay becomes a map tagged by "type". The when has no else branch, so a new
        // OverlayItem subtype needs its own branch here. Colors are written as 8-digit ARGB hex,
        // e.g. opaque red 0xFFFF0000 gives "#FFFF0000".
        val overlayMaps = overlays.map { overlay ->
            when (overlay) {
                is TextOverlayItem -> mapOf(
                    "type" to "text",
                    "id" to overlay.id,
                    "text" to overlay.text,
                    "color" to "#%08X".format(overlay.color.toArgb()),
                    "positionX" to overlay.position.x,
                    "positionY" to overlay.position.y,
                    "scale" to overlay.scale,
                    "rotation" to overlay.rotation
                )
                is StickerOverlayItem -> mapOf(
                    "type" to "sticker",
                    "id" to overlay.id,
                    "sticker" to overlay.sticker,
                    "positionX" to overlay.position.x,
                    "positionY" to overlay.position.y,
                    "scale" to overlay.scale,
                    "rotation" to overlay.rotation
                )
                is MusicOverlayItem -> mapOf(
                    "type" to "music",
                    "id" to overlay.id,
                    "title" to overlay.title,
                    "artist" to overlay.artist,
                    "accentColor" to "#%08X".format(overlay.accentColor.toArgb()),
                    "positionX" to overlay.position.x,
                    "positionY" to overlay.position.y,
                    "scale" to overlay.scale,
                    "rotation" to overlay.rotation
                )
                is MemoryPostOverlayItem -> mapOf(
                    "type" to "memory_post",
                    "id" to overlay.id,
                    "postId" to overlay.post.documentId,
                    "postAuthorId" to overlay.post.authorId,
                    "postAuthorUsername" to overlay.post.authorUsername,
                    "postAuthorPhotoUrl" to overlay.post.authorPhotoUrl,
                    "postComment" to overlay.post.comment,
                    "postMediaType" to overlay.post.mediaType,
                    "postMediaUrl" to (overlay.post.mediaUrls.firstOrNull() ?: ""),
                    "positionX" to overlay.position.x,
                    "positionY" to overlay.position.y,
                    "scale" to overlay.scale,
                    "rotation" to overlay.rotation
                )
                is LocationOverlayItem -> mapOf(
                    "type" to "location",
                    "id" to overlay.id,
                    "locationName" to overlay.locationName,
                    "positionX" to overlay.position.x,
                    "positionY" to overlay.position.y,
                    "scale" to overlay.scale,
                    "rotation" to overlay.rotation
                )
                is TimeOverlayItem -> mapOf(
                    "type" to "time",
                    "id" to overlay.id,
                    "timeText" to overlay.timeText,
                    "positionX" to overlay.position.x,
                    "positionY" to overlay.position.y,
                    "scale" to overlay.scale,
                    "rotation" to overlay.rotation
                )
                is GiphyOverlayItem -> mapOf(
                    "type" to "giphy",
                    "id" to overlay.id,
                    "gifUrl" to overlay.gifUrl,
                    "positionX" to overlay.position.x,
                    "positionY" to overlay.position.y,
                    "scale" to overlay.scale,
                    "rotation" to overlay.rotation
                )
            }
        }

        // first() cannot throw here because empty mediaItems were rejected above. Both timestamp
        // and expiresAt are Dates, which Firestore stores as timestamps, so getStoriesForUser's
        // 24-hour query can compare against timestamp.
        val storyData = hashMapOf(
            "userId" to currentUserId,
            // The first media item is also stored as the story's top-level media.
            "storyUrl" to uploadedMedia.first().source,
            "mediaType" to uploadedMedia.first().mediaType,
            "layoutType" to layoutType.key,
            "mediaItems" to uploadedMedia.map { media ->
                mapOf(
                    "url" to media.source,
                    "mediaType" to media.mediaType,
                    "zoom" to media.zoom,
                    "offsetX" to media.offsetX,
                    "offsetY" to media.offsetY,
                    "rotation" to media.rotation,
                    "filterName" to media.filterName,
                    "contentScaleMode" to media.contentScaleMode
                )
            },
            "timestamp" to Date(System.currentTimeMillis()),
            "expiresAt" to Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000),
            "overlays" to overlayMaps
        )

        // add lets Firestore generate the document id, which getStoriesForUser later copies into
        // storyId.
        firestore.collection("stories").add(storyData).await()
    }

    /**
     * Files go to stories/{userId}/{mediaType}_{uuid}.{ext}, where only "image" gets jpg and any
     * other type gets mp4, e.g. "video" gives "video_<uuid>.mp4". The download URL is fetched only
     * after the upload completes.
     */
    private suspend fun uploadMediaToStorage(uri: Uri, userId: String, mediaType: String): String {
        val extension = if (mediaType == "image") "jpg" else "mp4"
        val fileName = "${mediaType}_${UUID.randomUUID()}.$extension"
        val reference = storage.reference.child("stories/$userId/$fileName")

        reference.putFile(uri).await()
        return reference.downloadUrl.await().toString()
    }

    /**
     * Loads the active campaign, reads its items sorted by "order", and derives what to show and
     * where to resume.
     */
    private suspend fun getActiveSystemStoryFlow(
        seenStoryIds: Set<String>,
        includeSeenItems: Boolean
    ): SystemStoryFlow? {
        val now = Timestamp.now()
        val activeCampaignSnapshot = resolveActiveSystemCampaign(now) ?: return null
        val campaign = activeCampaignSnapshot.toObject(SystemStoryCampaign::class.java) ?: return null
        val items = firestore.collection("systemStoryCampaigns")
            .document(activeCampaignSnapshot.id)
            .collection("items")
            .orderBy("order", Query.Direction.ASCENDING)
            .get()
            .await()

        // Items that fail to map to SystemStoryItem are dropped, and each story's id comes from
        // its item document.
        val stories = items.documents.mapNotNull { snapshot ->
            snapshot.toObject(SystemStoryItem::class.java)
                ?.toStory(campaignId = activeCampaignSnapshot.id, documentId = snapshot.id)
        }
        // A campaign without usable items counts as no flow.
        if (stories.isEmpty()) return null

        // unseenStories is always computed, even when seen items are shown, because it decides
        // resumeStoryId and hasUnseenStories.
        val unseenStories = stories.filterNot { it.storyId in seenStoryIds }
        val visibleStories = if (includeSeenItems) stories else unseenStories
        if (visibleStories.isEmpty()) return null
        // The ring color comes from the first visible story, falls back to the first story overall
        // if that token is null, and finally to VIOLET.
        val ringColorToken = visibleStories.firstOrNull()?.ringColorToken
            ?: stories.firstOrNull()?.ringColorToken
            ?: SystemStoryRingColorToken.VIOLET.token

        // resumeStoryId is the first unseen item in order, or null when all are seen. With items
        // [a, b, c] and seen {a}, resume is b and stories is [a, b, c] or [b, c].
        return SystemStoryFlow(
            campaignId = activeCampaignSnapshot.id,
            campaign = campaign,
            stories = visibleStories,
            accentToken = ringColorToken,
            resumeStoryId = unseenStories.firstOrNull()?.storyId,
            hasUnseenStories = unseenStories.isNotEmpty()
        )
    }

    /**
     * Looks only at published campaigns for audience "all" that have started, newest start first.
     * Only the five newest are checked, so an active campaign that starts earlier than five newer
     * ones is not found.
     */
    private suspend fun resolveActiveSystemCampaign(now: Timestamp) =
        firestore.collection("systemStoryCampaigns")
            .whereEqualTo("status", "published")
            .whereEqualTo("audienceScope", "all")
            .whereLessThanOrEqualTo("startsAt", now)
            .orderBy("startsAt", Query.Direction.DESCENDING)
            .limit(5)
            .get()
            .await()
            .documents
            .firstOrNull { document ->
                val campaign = document.toObject(SystemStoryCampaign::class.java) ?: return@firstOrNull false
                // A campaign counts as active only while endsAt is strictly after now, so one
                // ending exactly now is skipped.
                campaign.endsAt.toDate().after(now.toDate())
            }
}
