package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.fragments.library

import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.hazelmobile.cores.bases.fragment.BaseFragment
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto.GenerationTaskEntity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.data.local.dto.SongEntity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding.FragmentLibraryBinding
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.NewHomeActivity
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.playSong
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.home.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import extensions.showToast
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import musicdata.MusicRepository
import javax.inject.Inject

/**
 * Library page: the generation tasks and the songs stored in Room. A task in progress (a running
 * task, or ShowProgressEvent from a notification) shows the progress row; a tapped song plays
 * through the home screen's MediaController.
 */
@AndroidEntryPoint(BaseFragment::class)
class LibraryFragment : Hilt_LibraryFragment<FragmentLibraryBinding>(FragmentLibraryBinding::inflate) {

    @Inject
    lateinit var musicRepository: MusicRepository

    /**
     * Shared with the host activity, so a ShowProgressEvent sent there also shows the progress row
     * on this page.
     */
    private val vm: MainViewModel by activityViewModels()

    /**
     * The subtitle drops a missing artist or genre: artist "Ava" with no genre gives "Ava", and
     * neither gives an empty subtitle.
     */
    private val songAdapter = RowAdapter<SongEntity>(
        { song -> song.title to listOfNotNull(song.artist, song.genre).joinToString(" · ") },
        { song -> play(song) }
    )
    /**
     * Task rows take the default click handler, so tapping one does nothing.
     */
    private val taskAdapter = RowAdapter<GenerationTaskEntity>({ task -> task.title to task.status })

    override fun FragmentLibraryBinding.bindViews() {
        rvSongs.layoutManager = LinearLayoutManager(requireContext())
        rvSongs.adapter = songAdapter
        rvTasks.layoutManager = LinearLayoutManager(requireContext())
        rvTasks.adapter = taskAdapter
    }

    override fun FragmentLibraryBinding.bindObservers() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors start at STARTED and are cancelled at STOPPED, then restart, so no
            // UI updates run while the page is hidden.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    musicRepository.songs().collect { songs ->
                        songAdapter.submit(songs)
                        // binding is nullable here; the update is skipped when there is no view.
                        binding?.tvEmpty?.isVisible = songs.isEmpty()
                    }
                }
                launch {
                    // Emits only after the task query has produced its first list. Either a
                    // running task or the view model's flag shows the row.
                    musicRepository.tasks().combine(vm.generationInProgress) { tasks, inProgress ->
                        tasks to (inProgress || tasks.any { it.isRunning() })
                    }.collect { (tasks, showProgress) ->
                        taskAdapter.submit(tasks)
                        binding?.layoutProgress?.isVisible = showProgress
                    }
                }
            }
        }
    }

    /**
     * Case-insensitive, so "pending" and "Pending" also count as running.
     */
    private fun GenerationTaskEntity.isRunning(): Boolean =
        status.equals("PENDING", ignoreCase = true) || status.equals("IN_PROGRESS", ignoreCase = true)

    private fun play(song: SongEntity) {
        // Playback goes through NewHomeActivity; under any other host a tap does nothing.
        val home = activity as? NewHomeActivity ?: return
        // The whole library from queueState goes along as the queue; a false result means the song
        // could not be played.
        if (!playSong(home, song, vm.queueState.value.items)) showToast(home, getString(R.string.screens_song_unavailable))
    }
}
