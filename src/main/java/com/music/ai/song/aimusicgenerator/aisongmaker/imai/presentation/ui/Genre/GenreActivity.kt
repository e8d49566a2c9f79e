package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.Genre

import android.content.Intent
import android.preference.PreferenceManager
import com.google.android.flexbox.FlexboxLayoutManager
import com.hazelmobile.cores.bases.activity.BaseBindingActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.ActivityGenreBinding
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.domain.modelclasses.MoodItem
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.home.HomeFragment
import genrelist.GenreAdapter

/**
 * Genre picker opened for a result by HomeFragment and EditorActivity. A tap returns RESULT_OK
 * with selection_type="genre", selected_genre and selected_genre_icon; close returns
 * RESULT_CANCELED.
 */
class GenreActivity : BaseBindingActivity<ActivityGenreBinding>(ActivityGenreBinding::inflate) {

    override fun ActivityGenreBinding.bindViews() {
        // The same list HomeFragment shows, read from it so that names and icons stay identical
        // (the callers match the returned name against HomeFragment.originalGenreList).
        val genres: List<MoodItem> = HomeFragment().originalGenreList
        @Suppress("DEPRECATION")
        val current = PreferenceManager.getDefaultSharedPreferences(this@GenreActivity)
            .getString("selected_genre", null)
        // This is -1 when nothing is stored or the stored name is not in the list; the adapter
        // receives it as is.
        val selectedIndex = genres.indexOfFirst { it.moodName == current }
        rvGenre.layoutManager = FlexboxLayoutManager(this@GenreActivity)
        rvGenre.adapter = GenreAdapter(genres.toMutableList(), selectedIndex) { onGenreSelected(it) }
    }

    override fun ActivityGenreBinding.bindListeners() {
        btnClose.setOnClickListener { onBackPress() }
    }

    /**
     * This screen only reads selected_genre and never writes it. The name and icon go back to the
     * caller.
     */
    private fun onGenreSelected(genre: MoodItem) {
        val data = Intent()
            .putExtra("selection_type", "genre")
            .putExtra("selected_genre", genre.moodName)
            .putExtra("selected_genre_icon", genre.iconResId)
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * RESULT_CANCELED lets callers tell closing apart from a choice.
     */
    override fun onBackPress() {
        setResult(RESULT_CANCELED)
        finish()
    }
}
