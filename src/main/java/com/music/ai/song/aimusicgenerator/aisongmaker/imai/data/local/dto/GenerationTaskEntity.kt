package com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

// Entity — lưu task generate vào Room

@Entity(tableName = "generation_tasks")
@Keep
data class GenerationTaskEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0, // Local/generatedTask id auto-generated

    val workerId: String? = null,
    val backendTaskId: String? = null,       // ID nhận về từ backend
    
    val title: String,
    val prompt: String,
    val genre: String,
    val mood: String,
    val vocals: String,
    val lyrics: String?,
    val needsLyricsGeneration: Boolean = false,
    val imageUri: String?,
    val specialName: String?,
    val specialConnection: String?,
    val specialDate: String?,
    val workFor: String,
    
    val status: String = "PENDING",
    
    val progress: Int = 0,
    
    // Final song id in DB
    val songId: Long? = null,
    val errorMessage: String? = null,
    
    val createdAt: Long,
    val updatedAt: Long
)
