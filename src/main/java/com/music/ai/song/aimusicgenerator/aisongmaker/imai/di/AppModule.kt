package com.music.ai.song.aimusicgenerator.aisongmaker.imai.di

import android.content.Context
import androidx.room.Room
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.db.AppDatabase
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.db.GenerationTaskDao
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.db.SongDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

// The repositories, ApiManager, PrefUtils, AnalyticsRepository and the use cases are
// @Inject-constructed; only Room needs providing.
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * One instance for the app's lifetime. The file name "music_ai.db" is where stored songs live,
     * so a new name opens an empty database.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "music_ai.db")
            .allowMainThreadQueries()
            .build()

    /**
     * Unscoped; each DAO comes from the singleton database above.
     */
    @Provides
    fun provideSongDao(db: AppDatabase): SongDao = db.songDao()

    @Provides
    fun provideGenerationTaskDao(db: AppDatabase): GenerationTaskDao = db.generationTaskDao()
}
