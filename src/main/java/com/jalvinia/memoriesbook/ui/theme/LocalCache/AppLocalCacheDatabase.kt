/*
 * Room database that stores cached user rows and hands out one shared instance, built lazily under
 * a lock.
 */
package com.jalvinia.memoriesbook.ui.theme.LocalCache

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Version 8 together with the destructive fallback below means a schema change with no migration
 * drops the cached rows instead of failing.
 */
@Database(entities = [CachedUserEntity::class], version = 8, exportSchema = false)
abstract class AppLocalCacheDatabase : RoomDatabase() {
    abstract fun localSnapshotDao(): LocalSnapshotDao

    companion object {
        /**
         * Volatile makes an instance written inside the lock visible to the unlocked first check
         * on other threads.
         */
        @Volatile
        private var INSTANCE: AppLocalCacheDatabase? = null

        fun getInstance(context: Context): AppLocalCacheDatabase {
            return INSTANCE ?: synchronized(this) {
                // This second check keeps two threads that both saw null from building two
                // databases; using the application context keeps the database from holding a
                // shorter-lived context.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppLocalCacheDatabase::class.java,
                    "memoriesbook_local_cache.db"
                )
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
