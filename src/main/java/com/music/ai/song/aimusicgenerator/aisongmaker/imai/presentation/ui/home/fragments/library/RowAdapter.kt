package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.library

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.ItemScreenRowBinding

/** A two-line list row (title, subtitle) for the Library and Explore pages. */
class RowAdapter<T>(
    private val describe: (T) -> Pair<String, String>,
    private val onClick: (T) -> Unit = {}
) : RecyclerView.Adapter<RowAdapter.RowHolder>() {

    class RowHolder(val binding: ItemScreenRowBinding) : RecyclerView.ViewHolder(binding.root)

    private var items: List<T> = emptyList()

    // Replaces the whole list and redraws every row; no item diff is made.
    @SuppressLint("NotifyDataSetChanged")
    fun submit(list: List<T>) {
        /**
         * Keeps the given list itself, so callers should pass a new list rather than change this
         * one.
         */
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(ItemScreenRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        val (title, subtitle) = describe(item)
        holder.binding.tvRowTitle.text = title
        holder.binding.tvRowSubtitle.text = subtitle
        // Captures the item bound now; after submit, rows are rebound and pick up the new item.
        holder.binding.root.setOnClickListener { onClick(item) }
    }
}
