package com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Room creates one non-unique index per listed column, so duplicate titles, artists or timestamps
 * are allowed; each index speeds lookups on that column but adds write cost.
 */
@Entity(tableName = "songs", indices = [
    Index(value = ["title"], unique = false),
    Index(value = ["artist"], unique = false),
    Index(value = ["createdAt"], unique = false)
])
/**
 * Keep stops shrinking from renaming this class, whose field names Room maps to column names.
 */
@Keep
data class SongEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val title2: String?,
    val artist: String?,
    val duration: Long,
    var filePath: String?,
    val createdAt: Long, // creation timestamp
    val style: String?,
    val genre: String?,
    val vocals: String?,
    val lyrics: String?,
    val songUrl: String?,
    val songUrl2: String?,
    val imageUrl: String?,
    val imageUrl2: String?,
    var customImageUri: String?,
    var specialName: String?,
    var specialConnection: String?,
    var specialDate: String?,
    var aiFlagInappropriate: Int,
    var isSample: Boolean,
    var isNew: Boolean
)
