package com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto.GenerationTaskEntity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto.SongEntity

/**
 * Changing an entity requires raising version together with a migration. With exportSchema false,
 * no schema file is written.
 */
@Database(entities = [SongEntity::class, GenerationTaskEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun songDao(): SongDao
    abstract fun generationTaskDao(): GenerationTaskDao
}
