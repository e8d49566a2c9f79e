package com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto.GenerationTaskEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface GenerationTaskDao {

    /**
     * Returns the new row id. Under the default abort strategy, a duplicate key throws.
     */
    @Insert
    suspend fun insert(task: GenerationTaskEntity): Long

    @Update
    suspend fun update(task: GenerationTaskEntity)

    /**
     * Returns null when no task has this id.
     */
    @Query("SELECT * FROM generation_tasks WHERE id = :id")
    suspend fun getById(id: Long): GenerationTaskEntity?

    @Query("SELECT * FROM generation_tasks WHERE backendTaskId = :backendTaskId LIMIT 1")
    suspend fun getByBackendId(backendTaskId: String): GenerationTaskEntity?

    @Query("SELECT * FROM generation_tasks ORDER BY createdAt DESC, id DESC")
    fun observeAll(): Flow<List<GenerationTaskEntity>>
}
