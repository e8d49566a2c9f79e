package com.music.ai.song.aimusicgenerator.aisongmaker.imai.domain.modelclasses

/**
 * moodName is what GenreActivity matches and returns as selected_genre.
 */
data class MoodItem(
    val moodName: String,
    val iconResId: Int
)
