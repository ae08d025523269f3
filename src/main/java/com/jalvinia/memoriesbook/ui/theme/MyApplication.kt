/*
 * Runs once per process before any screen: onCreate starts Firebase and then the app's services in
 * a fixed order, the video cache is built on first access and shared by every player, and Coil
 * asks newImageLoader for the loader that all images use.
 */
package com.jalvinia.memoriesbook.ui.theme

import android.app.Application
import android.os.Build
import androidx.media3.common.util.UnstableApi
import androidx.work.Configuration
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.VideoFrameDecoder
import com.google.firebase.FirebaseApp
import com.jalvinia.memoriesbook.ui.theme.Firebase.AppAnalytics
import com.jalvinia.memoriesbook.ui.theme.Firebase.AppCheckInitializer
import com.jalvinia.memoriesbook.ui.theme.Firebase.AppNotificationManager
import com.jalvinia.memoriesbook.ui.theme.Firebase.AppObservability
import com.jalvinia.memoriesbook.ui.theme.Firebase.AppVersionReporter
import com.jalvinia.memoriesbook.ui.theme.Firebase.FcmTokenRegistrar
import java.io.File

/**
 * Starts Firebase from the app's resources and the app's own services, keeps the video cache that
 * the players share, and gives Coil an image loader that also plays GIFs. WorkManager (the upload
 * workers) starts on first use with the default configuration.
 */
@UnstableApi
class MyApplication : Application(), ImageLoaderFactory, Configuration.Provider {

    /** Watched videos, kept on disk up to 200 MB, least recently used first out. */
    val videoCache: Cache by lazy {
        // Media3 lets only one SimpleCache use a folder at a time, so the cache lives here, built
        // once by lazy, rather than in each player.
        SimpleCache(
            File(cacheDir, "video"),
            LeastRecentlyUsedCacheEvictor(200L * 1024 * 1024),
            StandaloneDatabaseProvider(this)
        )
    }

    override fun onCreate() {
        super.onCreate()
        // Initializes Firebase only when no app exists yet, so a repeated start does not
        // initialize it twice; every service below starts after it.
        if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this)
        AppCheckInitializer.install(this)
        AppObservability.install(this)
        AppAnalytics.start(this)
        AppNotificationManager.ensureChannels(this)
        FcmTokenRegistrar.start(this)
        AppVersionReporter.start(this)
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun newImageLoader(): ImageLoader = ImageLoader.Builder(this)
        .components {
            // From API 28 the platform ImageDecoder plays animated images; older devices fall back
            // to Coil's own GIF decoder.
            if (Build.VERSION.SDK_INT >= 28) add(ImageDecoderDecoder.Factory()) else add(GifDecoder.Factory())
            // Lets a video address load as a still frame, for example as a thumbnail.
            add(VideoFrameDecoder.Factory())
        }
        .build()
}
