package com.music.ai.song.aimusicgenerator.aisongmaker.imai.domain.modelclasses

/**
 * A named group of moods, in the list's order.
 */
data class MoodCategory(
    val categoryName: String,
    val moods: List<MoodItem>
)
