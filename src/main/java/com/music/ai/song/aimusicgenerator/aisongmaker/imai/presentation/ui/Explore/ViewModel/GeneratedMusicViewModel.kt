package com.music.ai.song.aimusicgenerator.aisongmaker.imai.presentation.ui.Explore.ViewModel

import usecase.GeneratedMusicUseCase
import musicstate.MusicEmpty
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.ArrayList
import javax.inject.Inject
import musicdata.MusicRepository

@HiltViewModel
class GeneratedMusicViewModel @Inject constructor(
    private val generatedMusicUseCase: GeneratedMusicUseCase,
    private val repository: MusicRepository
) : ViewModel() {
    private val tag = "ExploreMusicViewModel"

    /**
     * Null until something emits, so collectors must treat null as nothing fetched yet.
     */
    private val _musicState = MutableStateFlow<Result<Any>?>(null)
    val musicState: StateFlow<Result<Any>?> = _musicState

    private val musicListState = MutableStateFlow(MusicEmpty)
    private val readOnlyMusicList = musicListState.asStateFlow()

    var isActive = true

    private val flagState = MutableStateFlow(false)
    val flag = flagState
    private val secondFlagState = MutableStateFlow(false)
    val secondFlag = secondFlagState
    private val musicItems = ArrayList<Any?>()


    private val _counter = MutableStateFlow(0)
    private val timeoutMillis = 30000L  // 30 seconds

    var retryCount = 0
    var timestampMillis: Long = 0L
    private val maxAttempts = 200

    init {
        viewModelScope.launch {
        }
    }

    var isPolling = false

    /**
     * Delegates straight to the repository; the caller gets its Result as is and no state flow is
     * updated here.
     */
    suspend fun fetchMusic(musicId: Long): Result<Any> {
        return repository.fetchMusic(musicId)
    }


}
