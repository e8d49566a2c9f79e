package adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lyrics.LyricLine

/**
 * Shows one TextView per lyric line. The views are built in code with no layout file.
 */
class LyricsAdapter(
    private val lines: List<LyricLine>
) : RecyclerView.Adapter<LyricsAdapter.LineViewHolder>() {

    class LineViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun getItemCount(): Int = lines.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineViewHolder {
        val textView = TextView(parent.context)
        // RecyclerView.LayoutParams are used because the holder view is added directly to the
        // RecyclerView. It fills the width and its height fits the text.
        textView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return LineViewHolder(textView)
    }

    override fun onBindViewHolder(holder: LineViewHolder, position: Int) {
        holder.textView.text = lines[position].text
    }
}
