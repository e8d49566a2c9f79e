package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.explore

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.hazelmobile.cores.bases.fragment.BaseFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto.SongEntity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.FragmentExploreBinding
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.Explore.ViewModel.GeneratedMusicViewModel
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.NewHomeActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.library.RowAdapter
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.playSong
import dagger.hilt.android.AndroidEntryPoint
import extensions.showToast
import kotlinx.coroutines.launch
import musicdata.MusicRepository
import javax.inject.Inject

/**
 * Explore page: the sample songs; a tapped one is fetched through GeneratedMusicViewModel and
 * played on the home screen's MediaController.
 */
@AndroidEntryPoint(BaseFragment::class)
class ExploreFragment : Hilt_ExploreFragment<FragmentExploreBinding>(FragmentExploreBinding::inflate) {

    @Inject
    lateinit var musicRepository: MusicRepository

    private val viewModel: GeneratedMusicViewModel by viewModels()

    /**
     * The subtitle joins genre and style with " · ", leaving out whichever is null.
     */
    private val sampleAdapter = RowAdapter<SongEntity>(
        { song -> song.title to listOfNotNull(song.genre, song.style).joinToString(" · ") },
        { song -> onSampleTapped(song) }
    )

    override fun FragmentExploreBinding.bindViews() {
        rvSamples.layoutManager = LinearLayoutManager(requireContext())
        rvSamples.adapter = sampleAdapter
    }

    override fun FragmentExploreBinding.loadData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Any failure shows as an empty list, which makes tvEmpty visible.
            val samples = runCatching { musicRepository.sampleSongs() }.getOrDefault(emptyList())
            // The binding may already be cleared when samples arrive; nothing is updated then.
            val b = binding ?: return@launch
            b.progressBar.isVisible = false
            b.tvEmpty.isVisible = samples.isEmpty()
            sampleAdapter.submit(samples)
        }
    }

    private fun onSampleTapped(sample: SongEntity) {
        viewLifecycleOwner.lifecycleScope.launch {
            // A failed fetch or a result that is not a SongEntity becomes null and leads to the
            // toast.
            val song = viewModel.fetchMusic(sample.id).getOrNull() as? SongEntity
            // Only NewHomeActivity owns the MediaController; under any other host the tap does
            // nothing.
            val home = activity as? NewHomeActivity ?: return@launch
            // The toast also covers a song with no source and a controller not yet connected.
            if (song == null || !playSong(home, song)) {
                showToast(home, getString(R.string.screens_song_unavailable))
            }
        }
    }
}
