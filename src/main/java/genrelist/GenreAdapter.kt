package genrelist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.domain.modelclasses.MoodItem

/**
 * Single selection. A selectedPosition outside the list, e.g. -1, selects nothing.
 */
class GenreAdapter(
    private val items: MutableList<MoodItem>,
    var selectedPosition: Int,
    private val onGenreSelected: (MoodItem) -> Unit
) : RecyclerView.Adapter<GenreAdapter.GenreViewHolder>() {

    class GenreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = ViewCompat.requireViewById(view, R.id.ivGenreIcon)
        val tvName: TextView = ViewCompat.requireViewById(view, R.id.tvGenreName)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenreViewHolder {
        val holder = GenreViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_genre, parent, false)
        )
        // Set once per holder. The position is read at tap time because recycled holders move.
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            // NO_POSITION during layout changes finds no item, so the tap is ignored.
            val item = items.getOrNull(pos) ?: return@setOnClickListener
            val previous = selectedPosition
            selectedPosition = pos
            // Only the old and new rows are redrawn. The old index may point at no row.
            if (previous in items.indices) notifyItemChanged(previous)
            notifyItemChanged(pos)
            // Runs even when the tapped genre was already selected.
            onGenreSelected(item)
        }
        return holder
    }

    override fun onBindViewHolder(holder: GenreViewHolder, position: Int) {
        val item = items[position]
        holder.ivIcon.setImageResource(item.iconResId)
        holder.tvName.text = item.moodName
        holder.itemView.isSelected = position == selectedPosition
    }
}
