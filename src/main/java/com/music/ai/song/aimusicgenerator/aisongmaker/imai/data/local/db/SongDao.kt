package com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto.SongEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SongDao {

    /**
     * Returns the new row id. Under the default abort strategy, a duplicate key throws.
     */
    @Insert
    suspend fun insert(song: SongEntity): Long

    @Query("SELECT * FROM songs WHERE id = :id")
    suspend fun getById(id: Long): SongEntity?

    @Query("SELECT * FROM songs WHERE songUrl = :url OR filePath = :url LIMIT 1")
    suspend fun getByUrl(url: String): SongEntity?

    @Query("SELECT * FROM songs WHERE isSample = :isSample ORDER BY createdAt DESC, id DESC")
    fun observeSongs(isSample: Boolean): Flow<List<SongEntity>>

    /**
     * A one-shot read with the same filter and order as observeSongs. Rows with equal createdAt
     * are ordered by id.
     */
    @Query("SELECT * FROM songs WHERE isSample = :isSample ORDER BY createdAt DESC, id DESC")
    suspend fun getSongs(isSample: Boolean): List<SongEntity>
}
