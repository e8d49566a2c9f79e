package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.domain.modelclasses.MoodItem
import models.MoodListItem

/**
 * Header rows and mood rows share one list. selectedPosition indexes items with the headers
 * counted, and any value outside the list highlights nothing.
 */
class MoodAdapter(
    val items: List<MoodListItem>,
    var selectedPosition: Int,
    private val onMoodSelected: (MoodItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvHeader: TextView = ViewCompat.requireViewById(view, R.id.tvMoodHeader)
    }

    class MoodViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = ViewCompat.requireViewById(view, R.id.ivMoodIcon)
        val tvName: TextView = ViewCompat.requireViewById(view, R.id.tvMoodName)
    }

    /**
     * Headers and moods use separate view types, so a recycled holder always matches the cast in
     * onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position] is MoodListItem.Header) TYPE_HEADER else TYPE_ITEM

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == TYPE_HEADER) {
            val view = inflater.inflate(R.layout.item_mood_header, parent, false)
            // In a flexbox list a header takes a whole line, so its moods start on the next one.
            (view.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = 1f
            return HeaderViewHolder(view)
        }
        val holder = MoodViewHolder(inflater.inflate(R.layout.item_mood, parent, false))
        holder.itemView.setOnClickListener {
            // The position is read at click time because the row may have moved since it was
            // bound. NO_POSITION (-1) makes getOrNull return null, so the click is dropped.
            val pos = holder.bindingAdapterPosition
            val row = items.getOrNull(pos) as? MoodListItem.Item ?: return@setOnClickListener
            // The highlight moves before the callback runs, so the callback already sees the new
            // selection.
            selectPosition(pos)
            onMoodSelected(row.item)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = items[position]) {
            is MoodListItem.Header -> (holder as HeaderViewHolder).tvHeader.text = row.title
            is MoodListItem.Item -> {
                holder as MoodViewHolder
                holder.ivIcon.setImageResource(row.item.iconResId)
                holder.tvName.text = row.item.moodName
                holder.itemView.isSelected = position == selectedPosition
            }
        }
    }

    /** Moves the highlight to [pos] and redraws the rows losing and gaining it. */
    fun selectPosition(pos: Int) {
        val previous = selectedPosition
        selectedPosition = pos
        // Both the old and the new row are rebound. A value outside the list, such as -1 on first
        // selection, is skipped.
        if (previous in items.indices) notifyItemChanged(previous)
        if (pos in items.indices) notifyItemChanged(pos)
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
