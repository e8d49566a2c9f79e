package models

import com.music.ai.song.aimusicgenerator.aisongmaker.imai.domain.modelclasses.MoodItem

/**
 * A list row: either a section header or a mood entry.
 */
sealed class MoodListItem {
    data class Header(val title: String) : MoodListItem()
    data class Item(val item: MoodItem) : MoodListItem()
}
